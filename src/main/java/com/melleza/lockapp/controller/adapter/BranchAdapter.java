package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.Branch;

import java.util.List;

/**
 * Rows of branch names. The list is the caller's own: it changes it and then calls
 * notifyDataSetChanged().
 */
public class BranchAdapter<T extends Branch> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> list;

    public BranchAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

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
            convertView = inflater.inflate(R.layout.item_branch, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.row_name);
        // A branch named "全部" is shown as R.string.all, as the home tabs and LockSet show it.
        String branchName = getItem(position).getName();
        name.setText("全部".equals(branchName) ? name.getContext().getString(R.string.all) : branchName);
        return convertView;
    }
}
