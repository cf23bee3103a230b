/*
 * Gson fills only items from a reply. The top-level key, hexData and authData change only through
 * their setters. authData has no getter, so outside this class it is reached only when the object
 * is written back with toJson.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock query reply, also kept as the lock's provisioning data. In the reply the last item
 * carries key, hexData and authData instead of an entry.
 */
public class PwdList extends BaseResponse {
    /**
     * Holds the trailing key-bearing item as received, so a reply of 5 items holds 4 entries.
     */
    private List<PwdItem> items = new ArrayList<>();
    private String key;
    private String hexData;
    private String authData;

    public List<PwdItem> getItems() {
        return items;
    }

    public void setItems(List<PwdItem> items) {
        this.items = items;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHexData() {
        return hexData;
    }

    public void setHexData(String hexData) {
        this.hexData = hexData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }

    /**
     * An entry: type 0, 1, 2 (time frames) or 3 (entries) with its hex text in pwd. The last item
     * of a reply has key, hexData and authData instead.
     */
    public static class PwdItem {
        /**
         * 0 when the reply omits type, which matches a time-frame code; the last item therefore
         * reads as type 0 unless the reply sets it.
         */
        private int type;
        private String pwd;
        private String key;
        private String hexData;
        private String authData;

        public int getType() {
            return type;
        }

        public String getPwd() {
            return pwd;
        }

        public String getKey() {
            return key;
        }

        public String getHexData() {
            return hexData;
        }

        public String getAuthData() {
            return authData;
        }
    }
}
