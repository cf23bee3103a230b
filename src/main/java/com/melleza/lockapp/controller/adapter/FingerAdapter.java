/*
 * Fills the shared name row with each fingerprint's name and keeps the second line hidden, because
 * NameAdapter's detailOf returns null.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;

import com.melleza.lockapp.model.FingerInfo;

import java.util.List;

/**
 * Rows of fingerprint names.
 */
public class FingerAdapter<T extends FingerInfo> extends NameAdapter<T> {

    public FingerAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(T item, Context context) {
        return item.getName();
    }
}
