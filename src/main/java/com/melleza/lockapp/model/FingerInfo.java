/*
 * A fingerprint record with its lock slot and a display name; setName changes only this object,
 * not the server.
 */
package com.melleza.lockapp.model;

public class FingerInfo {
    private String fingerId;
    /** Decimal text: the lock slot. */
    private String fingerNo;
    private String name;

    public String getFingerId() {
        return fingerId;
    }

    public String getFingerNo() {
        return fingerNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
