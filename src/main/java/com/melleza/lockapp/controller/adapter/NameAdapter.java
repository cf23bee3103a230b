/*
 * Base class for the lists that use the single item_name layout. Subclasses supply the first line
 * through nameOf and, optionally, the second line through detailOf. getView puts both into the
 * row; because rows are recycled, each bind sets the text and the visibility of the second line
 * anew.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;

import java.util.List;

/**
 * Rows of a name and, where an item has one, a second line (a validity or an end time). The list
 * is the caller's own: it changes it and then calls notifyDataSetChanged().
 */
public abstract class NameAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> list;

    public NameAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** The first line of an item's row. */
    protected abstract String nameOf(T item, Context context);

    /** The second line of an item's row; null or empty hides it. */
    protected String detailOf(T item, Context context) {
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so there are no rows and no getItem calls.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name, parent, false);
        }
        // The views are looked up on each bind rather than kept in a tag.
        TextView name = (TextView) convertView.findViewById(R.id.row_name);
        TextView detail = (TextView) convertView.findViewById(R.id.row_detail);
        // The context comes from the row itself, so subclasses can read string resources without
        // keeping a context of their own.
        Context context = name.getContext();
        name.setText(nameOf(getItem(position), context));
        String text = detailOf(getItem(position), context);
        // The visibility is reset every time, because a recycled row may come from an item whose
        // second line was in the other state.
        detail.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        detail.setText(text);
        return convertView;
    }
}
