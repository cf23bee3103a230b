/*
 * Fills the shared name row with each password put into R.string.row_password, and a second line
 * with its start and end times formatted by RowTime into R.string.row_period.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.PwdInfo;

import java.util.List;

/**
 * Rows of passwords kept on the server: the password and its validity period.
 */
public class PwdAdapter<T extends PwdInfo> extends NameAdapter<T> {

    public PwdAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(T item, Context context) {
        // A null password is passed as an empty string, so the formatted text never shows the word
        // null.
        return context.getString(R.string.row_password, item.getPassword() == null ? "" : item.getPassword());
    }

    @Override
    protected String detailOf(T item, Context context) {
        return context.getString(R.string.row_period,
                RowTime.format(item.getStartTime()), RowTime.format(item.getEndTime()));
    }
}
