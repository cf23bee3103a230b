/*
 * One user authorised on a lock, passed between screens as Serializable. Its validity window is
 * converted with DateUtil.parseMillis and shown with formatDateTime.
 */
package com.melleza.lockapp.model;

import java.io.Serializable;

/**
 * A user authorised on a lock. valideFrom and valideTo are epoch ms text.
 */
public class DeviceUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String createUserId;
    private String permission;
    private String userName;
    /**
     * Unlike in DeviceBean, these fields start as null, so a reply without valideFrom or valideTo
     * makes parseMillis throw.
     */
    private String valideFrom;
    private String valideTo;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getPermission() {
        return permission;
    }

    public String getUserName() {
        return userName;
    }

    public String getValideFrom() {
        return valideFrom;
    }

    public String getValideTo() {
        return valideTo;
    }
}
