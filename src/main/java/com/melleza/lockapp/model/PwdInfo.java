/*
 * A stored password as the server lists it. Every field is text and null when absent, so type
 * checks use string equality against "3" or "4". innerId must be parsed before it is used as a
 * slot number.
 */
package com.melleza.lockapp.model;

/**
 * A password record on the server. type is "3" (viewing) or "4" (offline); innerId is the lock
 * slot as decimal text.
 */
public class PwdInfo {
    private String id;
    private String type;
    private String innerId;
    private String password;
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getInnerId() {
        return innerId;
    }

    public String getPassword() {
        return password;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
