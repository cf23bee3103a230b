/*
 * User-list reply for a lock; conds stays empty when the reply omits it.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceUserQuery extends BaseResponse {
    private List<DeviceUserInfo> conds = new ArrayList<>();

    public List<DeviceUserInfo> getConds() {
        return conds;
    }
}
