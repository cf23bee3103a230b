/*
 * Fills the shared name row with each lock's name and may add a second line.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.DeviceBean;

import java.util.List;

/**
 * Rows of the locks of a group: the lock name and, for a temporary grant (non-empty auth info),
 * the end time of that grant.
 */
public class LockAdapter<T extends DeviceBean> extends NameAdapter<T> {

    public LockAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(T item, Context context) {
        return item.getName();
    }

    @Override
    protected String detailOf(T item, Context context) {
        if (TextUtils.isEmpty(item.getAuthInfo())) {
            return null;
        }
        // Reached only when the auth info is non-empty; otherwise null hides the second line. The
        // end time goes through RowTime before it is put into R.string.row_auth_end.
        return context.getString(R.string.row_auth_end, RowTime.format(item.getAuthEndTime()));
    }
}
