/*
 * Password-list reply; data stays empty when the key is missing.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

public class PwdListResponse extends BaseResponse {
    private List<PwdInfo> data = new ArrayList<>();

    public List<PwdInfo> getData() {
        return data;
    }
}
