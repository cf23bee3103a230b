/*
 * Central constants: the server base address, read once from a JVM system property when the class
 * loads; the preference keys under which login state is kept; and two build-wide feature flags.
 */
package com.melleza.lockapp.base;

/**
 * Store keys and flags. The server address comes from one setting, the system property
 * "lockapp.server", whose default is this machine.
 */
public class AppConstants {
    public static final String SERVER_SETTING = "lockapp.server";
    /**
     * Read when the class is first loaded, so setting the property later does not change this
     * value.
     */
    public static final String PRIMARY_SERVER = System.getProperty(SERVER_SETTING, "http://127.0.0.1:18080/");
    /**
     * Holds the same string as PRIMARY_SERVER, so falling back to it reaches the same server.
     */
    public static final String BACKUP_SERVER = PRIMARY_SERVER;

    /** cachePrefs: the session token sent as "token". */
    public static final String KEY_SESSION = "session";
    /** devicePrefs: the account and the login's hash of account and password. */
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PASSWORD = "password";
    /** userPrefs: the user info JSON, the open-door notice mode and the group list JSON. */
    public static final String USER_INFO = "userinfo";
    public static final String OPEN_TIPS_TYPE = "opentipstype";
    public static final String GROUP_LIST = "grouplist";

    public static final boolean HIDE_FINGER = false;
    public static final boolean SKIP_GATEWAY_FETCH = false;
}
