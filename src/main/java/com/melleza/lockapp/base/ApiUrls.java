/*
 * Gathers the relative request paths of the server API as string constants, grouped by feature,
 * along with the base address they are joined to. Activities pass one of these constants, with
 * their parameters, to HttpClient.request, and the path picks the server action. Several constants
 * hold the same path, so either name reaches the same endpoint.
 */
package com.melleza.lockapp.base;

/**
 * Endpoint paths, resolved against {@link #server} when a request is made.
 */
public class ApiUrls {
    /**
     * Not final, so code can reassign it while running. Its start value is
     * AppConstants.PRIMARY_SERVER, read once when that class loads.
     */
    public static String server = AppConstants.PRIMARY_SERVER;

    // account
    public static final String loginUrl = "user/login";
    public static final String REGISTER = "user/register";
    public static final String FORGET_PWD = "user/forget";
    public static final String URL_MODIFY_PWD = "user/modifypwd";
    public static final String MODIFY_NICKNAME = "user/nickname";

    // groups and locks
    public static final String GROUP_LOCK_LIST = "group/locks";
    public static final String queryLockUrl = "lock/query";
    public static final String addLockUrl = "lock/add";
    public static final String LOCK_ADD = "lock/addbysn";
    public static final String DELETE_LOCK = "lock/delete";
    /**
     * Same path as DELETE_LOCK.
     */
    public static final String deleteLockUrl = "lock/delete";
    public static final String UPDATE_LOCK_INFO = "lock/update";
    public static final String MODIFY_LOCK_NAME = "lock/rename";
    public static final String UPDATE_GATEWAY = "lock/gateway";
    public static final String REMOVE_PERMISSION = "lock/removepermission";
    public static final String REMOTE_CONTROL = "lock/remote";

    // orders and door
    public static final String SEND_ORDER = "order/send";
    /**
     * SEND_ORDER, orderUrl and REMOTE_ORDER all hold the same path.
     */
    public static final String orderUrl = "order/send";
    public static final String REMOTE_ORDER = "order/send";
    public static final String OPEN_DOOR = "door/open";
    public static final String OPEN_RECORD = "door/record";

    // cards
    public static final String CARD_LIST = "card/list";
    /**
     * Same path as CARD_LIST, which ListCradActivity uses.
     */
    public static final String GET_CARDS = "card/list";
    public static final String DELETE_CARD = "card/delete";
    public static final String ADD_CARD = "card/add";
    public static final String ADD_BLE_CARD = "card/addble";
    public static final String MODIFY_CARD = "card/modify";
    public static final String MODIFY_BLE_CARD = "card/modifyble";

    // fingerprints
    public static final String GET_FINGER_ID = "finger/newid";
    public static final String ADD_FINGER = "finger/add";
    public static final String FINGER_LIST = "finger/list";
    public static final String RENAME_FINGER = "finger/rename";
    public static final String DELETE_FINGER = "finger/delete";

    // authorised users and logs
    public static final String ADD_AUTH = "auth/add";
    public static final String MODIFY_AUTH = "auth/modify";
    public static final String GET_AUTH_USERS = "auth/users";
    public static final String DELETE_AUTH_USER = "auth/delete";
    public static final String AUTH_LOG_LIST = "log/list";
    /**
     * Same path as AUTH_LOG_LIST.
     */
    public static final String OPERATION_LOG_LIST = "log/list";
    public static final String DELETE_AUTH_LOG = "log/delete";
    /**
     * Same path as DELETE_AUTH_LOG.
     */
    public static final String DELETE_OPERATION_LOG = "log/delete";

    // gateways and branches
    public static final String GATEWAY_LIST = "gateway/list";
    public static final String GATEWAY_RENAME = "gateway/rename";
    public static final String GATEWAY_DELETE = "gateway/delete";
    public static final String CHECK_GATEWAY = "gateway/check";
    public static final String ADD_GATEWAY = "gateway/add";
    public static final String BRANCH_LIST = "branch/list";
    public static final String BRANCH_ADD = "branch/add";
    public static final String BRANCH_UPDATE = "branch/update";
    public static final String BRANCH_DELETE = "branch/delete";

    // passwords
    public static final String ADD_PASSWORD = "pwd/add";
    /**
     * ADD_PASSWORD, SET_TIME_PASSWORD and sendPwdUrl all hold the same path.
     */
    public static final String SET_TIME_PASSWORD = "pwd/add";
    public static final String sendPwdUrl = "pwd/add";
    public static final String pwdListUrl = "pwd/list";
    public static final String offlinePwdUrl = "pwd/offline";
    public static final String deletePwdUrl = "pwd/delete";
}
