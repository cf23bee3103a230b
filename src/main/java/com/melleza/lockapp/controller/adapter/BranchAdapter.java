/*
 * Fills the shared name row with a branch's name only; detailOf is not overridden, so there is no
 * second line.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.Branch;

import java.util.List;

/**
 * Rows of branch names.
 */
public class BranchAdapter<T extends Branch> extends NameAdapter<T> {

    public BranchAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * The match is exact; any other name, null included, is shown as it is.
     */
    @Override
    protected String nameOf(T item, Context context) {
        // A branch named "全部" is shown as R.string.all, as the home tabs and LockSet show it.
        return "全部".equals(item.getName()) ? context.getString(R.string.all) : item.getName();
    }
}
