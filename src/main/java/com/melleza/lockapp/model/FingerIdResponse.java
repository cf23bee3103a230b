/*
 * The fingerprint slot reply; innerId stays null when the key is missing.
 */
package com.melleza.lockapp.model;

public class FingerIdResponse extends BaseResponse {
    /** Decimal text: the lock slot for the new fingerprint. */
    private String innerId;

    public String getInnerId() {
        return innerId;
    }
}
