package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;

import java.util.List;

/**
 * Rows of one name each, for the branch, fingerprint and gateway lists. The list is the caller's
 * own: it changes it and then calls notifyDataSetChanged().
 */
public abstract class NameAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> list;

    public NameAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** The text of an item's row. */
    protected abstract String nameOf(T item, Context context);

    @Override
    public int getCount() {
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
        TextView name = (TextView) convertView.findViewById(R.id.row_name);
        name.setText(nameOf(getItem(position), name.getContext()));
        return convertView;
    }
}
