// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import io.javac.ManyBlue.BleEventBus;
import io.javac.ManyBlue.bean.BleCommand;
import io.javac.ManyBlue.bean.BleEvent;
import io.javac.ManyBlue.bean.BleResponse;

/**
 * One GATT connection, entered in BleConnectionPool under its tag. GATT callbacks may come on a
 * binder thread, or (under Robolectric) inside the GATT call that causes them, so no lock is held
 * across a GATT call. One GATT operation is outstanding at a time: the notification descriptor
 * write and the queued characteristic writes each wait for the previous callback.
 */
public class BleConnection {
    private static final String TAG = "ManyBlue";
    private static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    private final Object tag;
    private final AtomicBoolean closed = new AtomicBoolean(false);
    private final LinkedList<byte[]> queue = new LinkedList<>();
    private volatile boolean connected;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private Integer writeType;
    private boolean busy;
    private BluetoothGattDescriptor descriptorToWrite;
    private BluetoothGattDescriptor pendingDescriptor;
    private byte[] pendingWrite;

    public BleConnection(String address, Object tag) {
        this.address = address;
        this.tag = tag;
    }

    public String getAddress() {
        return address;
    }

    public Object getTag() {
        return tag;
    }

    /** true while the GATT link is up. */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Starts the GATT connection. A missing adapter, a bad address or a refused call closes the
     * connection at once, which reports onConnectionStateChanged(false).
     */
    public void open(Context context) {
        BluetoothGatt opened = null;
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            if (adapter != null && adapter.isEnabled() && BluetoothAdapter.checkBluetoothAddress(address)) {
                BluetoothDevice device = adapter.getRemoteDevice(address);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    opened = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    opened = device.connectGatt(context, false, callback);
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "connect " + address + ": " + e);
        }
        if (opened == null) {
            close();
            return;
        }
        synchronized (this) {
            if (gatt == null) {
                gatt = opened;
            }
        }
        if (closed.get()) {
            // Closed while connectGatt ran: release this client too.
            release(opened);
        }
    }

    /**
     * Sets the UUIDs for this connection and enables notifications on the notify characteristic
     * (writing ENABLE_NOTIFICATION_VALUE to its descriptor). The result is reported as
     * onNotifyEnabled.
     */
    public void setCommand(BleCommand command) {
        BluetoothGatt g;
        synchronized (this) {
            g = gatt;
        }
        BluetoothGattService service = null;
        if (g != null && command.getServiceUuid() != null) {
            service = g.getService(UUID.fromString(command.getServiceUuid()));
        }
        BluetoothGattCharacteristic write = null;
        BluetoothGattCharacteristic notify = null;
        if (service != null) {
            if (command.getWriteUuid() != null) {
                write = service.getCharacteristic(UUID.fromString(command.getWriteUuid()));
            }
            if (command.getNotifyUuid() != null) {
                notify = service.getCharacteristic(UUID.fromString(command.getNotifyUuid()));
            }
        }
        synchronized (this) {
            writeCharacteristic = write;
            if (write != null && writeType != null) {
                write.setWriteType(writeType);
            }
        }
        if (notify == null) {
            post(BleEvent.NOTIFY_ENABLED, false);
            return;
        }
        UUID descriptorUuid = command.getDescriptorUuid() != null
                ? UUID.fromString(command.getDescriptorUuid()) : CLIENT_CONFIG_DESCRIPTOR;
        BluetoothGattDescriptor descriptor = notify.getDescriptor(descriptorUuid);
        boolean enabled;
        try {
            enabled = g.setCharacteristicNotification(notify, true);
        } catch (SecurityException e) {
            enabled = false;
        }
        if (!enabled || descriptor == null) {
            post(BleEvent.NOTIFY_ENABLED, false);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        synchronized (this) {
            descriptorToWrite = descriptor;
        }
        drain();
    }

    /** 2: write with response (WRITE_TYPE_DEFAULT); any other mode: without response. */
    public void setMode(int mode) {
        int type = mode == 2 ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        synchronized (this) {
            writeType = type;
            if (writeCharacteristic != null) {
                writeCharacteristic.setWriteType(type);
            }
        }
    }

    /**
     * Queues bytes for the write characteristic. Each is written after the previous one's
     * onCharacteristicWrite, and reported as onWriteResult.
     */
    public void write(byte[] data) {
        if (closed.get()) {
            post(BleEvent.WRITE_RESULT, false);
            return;
        }
        synchronized (this) {
            queue.addLast(data);
        }
        drain();
    }

    /**
     * Disconnects and releases the GATT client, removes the pool entry and reports
     * onConnectionStateChanged(false). Only the first call does anything.
     */
    public void close() {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        connected = false;
        if (BleConnectionPool.connections.get(tag) == this) {
            BleConnectionPool.connections.remove(tag);
        }
        BluetoothGatt g;
        synchronized (this) {
            g = gatt;
            queue.clear();
            busy = false;
            descriptorToWrite = null;
            pendingDescriptor = null;
            pendingWrite = null;
        }
        if (g != null) {
            release(g);
        }
        post(BleEvent.CONNECTION_STATE, false);
    }

    private static void release(BluetoothGatt g) {
        try {
            g.disconnect();
            g.close();
        } catch (SecurityException e) {
            Log.e(TAG, "close: " + e);
        }
    }

    /**
     * Starts the next operation unless one is outstanding: the notification descriptor write
     * first, then the queued writes in order.
     */
    private void drain() {
        while (true) {
            BluetoothGatt g;
            BluetoothGattDescriptor descriptor;
            BluetoothGattCharacteristic characteristic = null;
            byte[] data = null;
            synchronized (this) {
                if (busy || closed.get()) {
                    return;
                }
                g = gatt;
                descriptor = descriptorToWrite;
                descriptorToWrite = null;
                if (descriptor != null) {
                    pendingDescriptor = descriptor;
                    busy = true;
                } else {
                    if (queue.isEmpty()) {
                        return;
                    }
                    data = queue.removeFirst();
                    if (g != null && writeCharacteristic != null && connected) {
                        characteristic = writeCharacteristic;
                        pendingWrite = data;
                        busy = true;
                    }
                }
            }
            boolean started;
            if (descriptor != null) {
                try {
                    started = g.writeDescriptor(descriptor);
                } catch (SecurityException e) {
                    started = false;
                }
                if (!started && finishDescriptor(descriptor)) {
                    post(BleEvent.NOTIFY_ENABLED, false);
                }
            } else if (characteristic != null) {
                characteristic.setValue(data);
                try {
                    started = g.writeCharacteristic(characteristic);
                } catch (SecurityException e) {
                    started = false;
                }
                if (!started && finishWrite(data)) {
                    post(BleEvent.WRITE_RESULT, false);
                }
            } else {
                started = false;
                post(BleEvent.WRITE_RESULT, false);
            }
            if (started) {
                // The next operation starts from the callback (which may already have run).
                return;
            }
        }
    }

    /** Ends the outstanding descriptor write; false when it was not the one outstanding. */
    private synchronized boolean finishDescriptor(BluetoothGattDescriptor descriptor) {
        if (pendingDescriptor == null || pendingDescriptor != descriptor) {
            return false;
        }
        pendingDescriptor = null;
        busy = false;
        return true;
    }

    /** Ends the outstanding characteristic write; false when it was not the one outstanding. */
    private synchronized boolean finishWrite(byte[] data) {
        if (pendingWrite == null || (data != null && pendingWrite != data)) {
            return false;
        }
        pendingWrite = null;
        busy = false;
        return true;
    }

    private void post(int type, Object data) {
        BleEventBus.getInstance().post(new BleEvent(type, tag, data));
    }

    private static byte[] copy(byte[] value) {
        return value == null ? new byte[0] : value.clone();
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (closed.get()) {
                return;
            }
            synchronized (BleConnection.this) {
                if (gatt == null) {
                    gatt = g;
                }
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                post(BleEvent.CONNECTION_STATE, true);
                boolean started;
                try {
                    started = g.discoverServices();
                } catch (SecurityException e) {
                    started = false;
                }
                if (!started) {
                    close();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (closed.get()) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                post(BleEvent.SERVICES_DISCOVERED, new ArrayList<>(g.getServices()));
            } else {
                close();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (closed.get()) {
                return;
            }
            if (finishDescriptor(descriptor)) {
                post(BleEvent.NOTIFY_ENABLED, status == BluetoothGatt.GATT_SUCCESS);
            }
            drain();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (closed.get()) {
                return;
            }
            if (finishWrite(null)) {
                post(BleEvent.WRITE_RESULT, status == BluetoothGatt.GATT_SUCCESS);
            }
            drain();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (!closed.get()) {
                post(BleEvent.DATA_RECEIVED, new BleResponse(copy(characteristic.getValue())));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!closed.get()) {
                post(BleEvent.DATA_RECEIVED, new BleResponse(copy(value)));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (!closed.get() && status == BluetoothGatt.GATT_SUCCESS) {
                post(BleEvent.READ_DATA, new BleResponse(copy(characteristic.getValue())));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (!closed.get() && status == BluetoothGatt.GATT_SUCCESS) {
                post(BleEvent.READ_DATA, new BleResponse(copy(value)));
            }
        }
    };
}
