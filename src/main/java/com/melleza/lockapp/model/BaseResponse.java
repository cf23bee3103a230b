/*
 * Holds the result code; a reply without the key leaves it at 0, which reads as OK.
 */
package com.melleza.lockapp.model;

/**
 * The part every reply shares: code 0 means OK.
 */
public class BaseResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
