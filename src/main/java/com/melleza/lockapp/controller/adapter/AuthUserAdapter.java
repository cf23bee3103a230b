/*
 * Fills the shared name row with a user's name and, as the second line, the grant's start and end
 * times, both formatted by RowTime and put into R.string.row_period.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.DeviceUserInfo;

import java.util.List;

/**
 * Rows of the users authorised on a lock: the account and the validity period of the grant.
 */
public class AuthUserAdapter extends NameAdapter<DeviceUserInfo> {

    public AuthUserAdapter(Context context, List<DeviceUserInfo> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(DeviceUserInfo item, Context context) {
        return item.getUserName();
    }

    @Override
    protected String detailOf(DeviceUserInfo item, Context context) {
        // Both ends are always passed, so an empty time shows as an empty part of the period text
        // and the line itself stays visible.
        return context.getString(R.string.row_period,
                RowTime.format(item.getValideFrom()), RowTime.format(item.getValideTo()));
    }
}
