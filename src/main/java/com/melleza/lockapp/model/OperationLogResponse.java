/*
 * Gson fills oplogList from the "oplogList" key; when the key is missing the list stays empty
 * rather than null.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of both log lists (authorisation and operation).
 */
public class OperationLogResponse extends BaseResponse {
    private List<OperationLog> oplogList = new ArrayList<>();

    public List<OperationLog> getOplogList() {
        return oplogList;
    }
}
