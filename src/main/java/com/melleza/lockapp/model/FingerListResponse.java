/*
 * Fingerprint-list reply; data defaults to an empty list when absent.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

public class FingerListResponse extends BaseResponse {
    private List<FingerInfo> data = new ArrayList<>();

    public List<FingerInfo> getData() {
        return data;
    }
}
