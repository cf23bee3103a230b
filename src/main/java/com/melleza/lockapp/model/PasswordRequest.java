/*
 * password is null whenever the reply has no "password" key, so check getCode before using it.
 */
package com.melleza.lockapp.model;

/**
 * A reply, despite the name: the result of a password request and, for an offline password,
 * the password.
 */
public class PasswordRequest extends BaseResponse {
    private String password;

    public String getPassword() {
        return password;
    }
}
