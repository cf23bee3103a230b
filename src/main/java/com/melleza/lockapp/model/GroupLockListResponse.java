/*
 * Each reply group becomes a GroupEntryBean. A reply without "branches" keeps the empty list, so
 * iteration finds no groups rather than failing.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: every group with its locks. The groups stand under "branches", so that the same reply,
 * stored, also reads as a {@link GroupListBean}.
 */
public class GroupLockListResponse extends BaseResponse {
    private List<GroupEntryBean> branches = new ArrayList<>();

    public List<GroupEntryBean> getBranches() {
        return branches;
    }
}
