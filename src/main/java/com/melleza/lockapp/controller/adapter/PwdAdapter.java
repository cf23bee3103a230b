package com.melleza.lockapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.model.PwdInfo;

import java.util.List;

/**
 * Rows of passwords kept on the server: the password and its validity period. The list is the
 * caller's own.
 */
public class PwdAdapter<T extends PwdInfo> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> list;

    public PwdAdapter(Context context, List<T> list) {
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
            convertView = inflater.inflate(R.layout.item_pwd, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T info = getItem(position);
        holder.password.setText(context.getString(R.string.row_password, nonNull(info.getPassword())));
        holder.period.setText(context.getString(R.string.row_period,
                RowTime.format(info.getStartTime()), RowTime.format(info.getEndTime())));
        return convertView;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }


    static class ViewHolder {
        final TextView password;
        final TextView period;

        ViewHolder(View view) {
            password = (TextView) view.findViewById(R.id.row_password);
            period = (TextView) view.findViewById(R.id.row_period);
        }
    }
}
