/*
 * Lists Bluetooth LE devices found by a scan, showing each device's name, or an unknown-device
 * label, plus its address. addDevice, updateDevices and updateResults all go through add, which
 * drops nulls and addresses already listed. updateDevices, updateResults and clearDevices always
 * notify the list view afterwards, while addDevice does so only when a row was added. getView
 * binds each row and, in mode 0, ties a tap on it to LockListActivity.
 */
package com.melleza.lockapp.controller.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.LockListActivity;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Rows of scanned BLE devices (name and address). The list changes only through this adapter's
 * own methods, which keep one row per address.
 * Mode 0 (LockListActivity): a tap on a row starts pairing through queryLockInfo.
 * Mode 1 (DFUActivity): plain rows; the activity handles the item click.
 */
public class LeLockAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<BluetoothDevice> devices;
    /**
     * Only the value 0 sets a click listener, so any other value behaves like 1.
     */
    private final int mode;

    public LeLockAdapter(Context context, List<BluetoothDevice> devices, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.mode = mode;
    }

    /**
     * Adds a device unless one with the same address is already listed.
     */
    public void addDevice(BluetoothDevice device) {
        // A duplicate or null device causes no redraw.
        if (add(device)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the rows with the given devices.
     */
    public void updateDevices(List<BluetoothDevice> list) {
        // The copy matters when list is the devices list itself: clearing devices would otherwise
        // empty the source before the loop reads it. Duplicates inside list collapse to the first
        // one.
        List<BluetoothDevice> copy = list == null ? new ArrayList<BluetoothDevice>() : new ArrayList<>(list);
        devices.clear();
        for (BluetoothDevice device : copy) {
            add(device);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the devices of a batch of scan results; devices already listed stay as they are.
     */
    public void updateResults(List<ScanResult> results) {
        if (results == null) {
            return;
        }
        // A device seen again keeps its row and its place; the list view is notified even when
        // nothing was added.
        for (ScanResult result : results) {
            add(result.getDevice());
        }
        notifyDataSetChanged();
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    /**
     * The address is the identity, not the BluetoothDevice object, and each check walks every
     * listed device.
     */
    private boolean add(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        for (BluetoothDevice listed : devices) {
            if (listed.getAddress().equals(device.getAddress())) {
                return false;
            }
        }
        devices.add(device);
        return true;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_le_lock, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BluetoothDevice device = getItem(position);
        final String name = device.getName();
        // A device whose getName is null or empty shows R.string.row_unknown_device instead.
        if (TextUtils.isEmpty(name)) {
            holder.name.setText(R.string.row_unknown_device);
        } else {
            holder.name.setText(name);
        }
        holder.address.setText(device.getAddress());
        // The listener is set again on every bind, so a recycled row always points at the device
        // it now shows. In mode 0 the context must be a LockListActivity, or the cast fails on the
        // first tap.
        if (mode == 0) {
            // The colon-separated MAC is the sn that LockListActivity connects with.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LockListActivity) context).queryLockInfo(device.getAddress(), name == null ? "" : name);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        final TextView name;
        final TextView address;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.row_name);
            address = (TextView) view.findViewById(R.id.row_address);
        }
    }
}
