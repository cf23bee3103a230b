/*
 * A lock as the server sends it, passed between screens as Serializable. Every value is text, so
 * numeric fields need parsing before they can be compared, and flags are tested by string
 * equality. Fields are read only through getters here; Gson fills them.
 */
package com.melleza.lockapp.model;

import java.io.Serializable;

/**
 * A lock. Every field is text and defaults to "", which a reply without the key keeps, so the
 * callers' equals and contains checks never meet null.
 */
public class DeviceBean implements Serializable {
    /**
     * A fixed version keeps serialized locks readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String sn = "";
    private String name = "";
    /** The serial after "DoDo-". */
    private String serialNo = "";
    /** "0" NB/local lock; "1", "2", "3" Bluetooth kinds. */
    private String lockType = "";
    /** The Bluetooth key, also the emk of orders. */
    private String key = "";
    private String version = "";
    private String permission = "";
    /** Epoch ms text: end of a temporary grant. */
    private String authEndTime = "";
    private String authInfo = "";
    private String authType = "";
    private String groupId = "";
    private String syncTime = "";
    /** "1" on; "" or "0" off. */
    private String isRemote = "";
    private String timedOpen = "";
    private String gatewayId = "";
    /** JSON text of a list of PwdList.PwdItem. */
    private String passwords = "";

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getLockType() {
        return lockType;
    }

    public String getKey() {
        return key;
    }

    public String getVersion() {
        return version;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * "" when the reply has no grant end; DateUtil.parseMillis throws on "", so check it before
     * parsing.
     */
    public String getAuthEndTime() {
        return authEndTime;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getAuthType() {
        return authType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public String getIsRemote() {
        return isRemote;
    }

    public String getTimedOpen() {
        return timedOpen;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getPasswords() {
        return passwords;
    }
}
