/*
 * Gateway-list reply; gateways stays empty, not null, when the key is missing.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

public class GatewayListBean extends BaseResponse {
    private List<GatewayBean> gateways = new ArrayList<>();

    public List<GatewayBean> getGateways() {
        return gateways;
    }
}
