/*
 * Fills the shared name row with each gateway's name; the second line stays hidden, because
 * NameAdapter's detailOf returns null.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;

import com.melleza.lockapp.model.GatewayBean;

import java.util.List;

/**
 * Rows of gateway names.
 */
public class GateWayAdapter<T extends GatewayBean> extends NameAdapter<T> {

    public GateWayAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(T item, Context context) {
        return item.getName();
    }
}
