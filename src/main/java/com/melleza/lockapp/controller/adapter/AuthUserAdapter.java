package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.DeviceUserInfo;

import java.util.List;

/**
 * Rows of the users authorised on a lock: the account and the validity period of the grant. The
 * list is the caller's own.
 */
public class AuthUserAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<DeviceUserInfo> list;

    public AuthUserAdapter(Context context, List<DeviceUserInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DeviceUserInfo getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_auth_user, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceUserInfo info = getItem(position);
        holder.name.setText(info.getUserName());
        holder.period.setText(context.getString(R.string.row_period,
                RowTime.format(info.getValideFrom()), RowTime.format(info.getValideTo())));
        return convertView;
    }


    static class ViewHolder {
        final TextView name;
        final TextView period;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.row_name);
            period = (TextView) view.findViewById(R.id.row_period);
        }
    }
}
