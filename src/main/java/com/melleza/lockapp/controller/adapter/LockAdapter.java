package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.DeviceBean;

import java.util.List;

/**
 * Rows of the locks of a group: the lock name and, for a temporary grant (non-empty auth info),
 * the end time of that grant. The list is the caller's own.
 */
public class LockAdapter<T extends DeviceBean> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> list;

    public LockAdapter(Context context, List<T> list) {
        this.context = context;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lock, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T lock = getItem(position);
        holder.name.setText(lock.getName());
        if (TextUtils.isEmpty(lock.getAuthInfo())) {
            holder.endTime.setVisibility(View.GONE);
        } else {
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText(context.getString(R.string.row_auth_end, RowTime.format(lock.getAuthEndTime())));
        }
        return convertView;
    }


    static class ViewHolder {
        final TextView name;
        final TextView endTime;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.row_name);
            endTime = (TextView) view.findViewById(R.id.row_end_time);
        }
    }
}
