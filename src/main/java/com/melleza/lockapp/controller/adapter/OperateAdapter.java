/*
 * Shows operation log entries with the same rows, layout and time format as AuthLogAdapter, adding
 * nothing of its own.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;

import com.melleza.lockapp.model.OperationLog;

import java.util.List;

/**
 * Rows of a lock's operation log: the same rows as the authorisation log.
 */
public class OperateAdapter extends AuthLogAdapter {

    public OperateAdapter(Context context, List<OperationLog> list) {
        super(context, list);
    }
}
