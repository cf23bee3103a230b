/*
 * token and data stay null when the reply lacks those keys, so check getCode first.
 */
package com.melleza.lockapp.model;

/**
 * The login reply.
 */
public class ResponseBean extends BaseResponse {
    private String token;
    private UserInfo data;

    public String getToken() {
        return token;
    }

    public UserInfo getData() {
        return data;
    }
}
