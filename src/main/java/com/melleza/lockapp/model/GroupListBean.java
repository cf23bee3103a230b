/*
 * Reads back the stored home reply; Branch has no locks field, so only each group's id and name
 * are kept.
 */
package com.melleza.lockapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached group list (userPrefs, AppConstants.GROUP_LIST).
 */
public class GroupListBean {
    private List<Branch> branches = new ArrayList<>();

    public List<Branch> getBranches() {
        return branches;
    }
}
