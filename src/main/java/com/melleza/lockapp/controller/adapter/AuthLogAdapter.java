/*
 * Turns a list of OperationLog entries into rows showing the user name, the content and a
 * formatted time. getView inflates item_auth_log only when no recycled row is offered, and keeps
 * the three TextViews in a ViewHolder tag so reused rows need no new lookups. OperateAdapter
 * reuses this class unchanged.
 */
package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.OperationLog;

import java.util.List;

/**
 * Rows of a lock's authorisation or operation log: who, what and when. The list is the caller's
 * own.
 */
public class AuthLogAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<OperationLog> list;

    public AuthLogAdapter(Context context, List<OperationLog> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the list view never calls getItem on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public OperationLog getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_auth_log, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, so a recycled row never keeps the text of the item it
        // showed before.
        OperationLog log = getItem(position);
        holder.name.setText(log.getUserName());
        holder.content.setText(log.getContent());
        // createTime goes through RowTime: epoch-ms text becomes a time to the minute, and any
        // other text is shown unchanged.
        holder.time.setText(RowTime.format(log.getCreateTime()));
        return convertView;
    }


    static class ViewHolder {
        final TextView name;
        final TextView content;
        final TextView time;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.row_name);
            content = (TextView) view.findViewById(R.id.row_content);
            time = (TextView) view.findViewById(R.id.row_time);
        }
    }
}
