/*
 * Group-list reply; a reply without the "data" key keeps an empty list, not null.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

public class BranchListResponse extends BaseResponse {
    private List<Branch> data = new ArrayList<>();

    public List<Branch> getData() {
        return data;
    }
}
