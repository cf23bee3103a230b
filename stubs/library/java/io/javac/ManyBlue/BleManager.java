// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melleza.lockapp.base.AppInitializer;

import java.util.ArrayList;
import java.util.List;

import io.javac.ManyBlue.bean.BleCommand;
import io.javac.ManyBlue.bean.BleEvent;
import io.javac.ManyBlue.bean.BleResponse;
import io.javac.ManyBlue.callback.listener.BleConnectListener;
import io.javac.ManyBlue.callback.listener.BleConnectListener2;
import io.javac.ManyBlue.callback.listener.BleListener;
import io.javac.ManyBlue.connection.BleConnection;
import io.javac.ManyBlue.connection.BleConnectionPool;

/**
 * Scanning and GATT connections on the Android Bluetooth API. Every result is posted as an
 * BleEvent on the library bus (BleEventBus); a subscriber hands it
 * to a listener with dispatch(listener, event). Connections are keyed by the tag given to connect.
 */
public class BleManager {
    private static final String TAG = "ManyBlue";
    /** A scan stops by itself after this many milliseconds. */
    private static final long SCAN_PERIOD = 10000;

    private static final List<BluetoothDevice> scannedDevices = new ArrayList<>();
    private static boolean scanning;
    private static volatile Handler scanHandler;
    private static BluetoothAdapter.LeScanCallback legacyScanCallback;
    private static final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /** Calls the callbacks, of whichever listener interfaces listener implements, for event. */
    @SuppressWarnings("unchecked")
    public static void dispatch(BleListener listener, BleEvent event) {
        Object tag = event.getTag();
        Object data = event.getData();
        if (listener instanceof BleConnectListener) {
            BleConnectListener l = (BleConnectListener) listener;
            switch (event.getType()) {
                case BleEvent.DEVICE_FOUND:
                    l.onDeviceFound((BluetoothDevice) data);
                    break;
                case BleEvent.SCAN_FINISHED:
                    l.onScanFinished((List<BluetoothDevice>) data);
                    break;
                case BleEvent.CONNECTION_STATE:
                    l.onConnectionStateChanged((Boolean) data, tag);
                    break;
                case BleEvent.SERVICES_DISCOVERED:
                    l.onServicesDiscovered((List<BluetoothGattService>) data, tag);
                    break;
                case BleEvent.NOTIFY_ENABLED:
                    l.onNotifyEnabled((Boolean) data, tag);
                    break;
                default:
                    break;
            }
        }
        if (listener instanceof BleConnectListener2) {
            BleConnectListener2 l = (BleConnectListener2) listener;
            switch (event.getType()) {
                case BleEvent.WRITE_RESULT:
                    l.onWriteResult((Boolean) data, tag);
                    break;
                case BleEvent.READ_DATA:
                    l.onReadData((BleResponse) data, tag);
                    break;
                case BleEvent.DATA_RECEIVED:
                    l.onDataReceived((BleResponse) data, tag);
                    break;
                default:
                    break;
            }
        }
    }

    /** true when the device has Bluetooth LE and a Bluetooth adapter. */
    public static boolean isBleSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && adapter(context) != null;
    }

    /**
     * Scans for LE devices: onDeviceFound for each new device, then onScanFinished with all of
     * them when stopScan is called or after SCAN_PERIOD. A scan already running is left alone.
     */
    public static void startScan() {
        synchronized (scannedDevices) {
            if (scanning) {
                return;
            }
            scanning = true;
            scannedDevices.clear();
        }
        scanHandler = new Handler(Looper.getMainLooper());
        BluetoothAdapter adapter = adapter(context());
        boolean started = false;
        try {
            if (adapter != null && adapter.isEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    started = LeScanner.start(adapter);
                } else {
                    legacyScanCallback = new BluetoothAdapter.LeScanCallback() {
                        @Override
                        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                            onDeviceSeen(device);
                        }
                    };
                    started = adapter.startLeScan(legacyScanCallback);
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "startScan: " + e);
        }
        if (started) {
            scanHandler.postDelayed(scanTimeout, SCAN_PERIOD);
        } else {
            stopScan();
        }
    }

    /** Stops a running scan and reports onScanFinished; does nothing when no scan runs. */
    public static void stopScan() {
        List<BluetoothDevice> devices;
        synchronized (scannedDevices) {
            if (!scanning) {
                return;
            }
            scanning = false;
            devices = new ArrayList<>(scannedDevices);
        }
        if (scanHandler != null) {
            scanHandler.removeCallbacks(scanTimeout);
        }
        BluetoothAdapter adapter = adapter(context());
        try {
            if (adapter != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LeScanner.stop(adapter);
                } else if (legacyScanCallback != null) {
                    adapter.stopLeScan(legacyScanCallback);
                }
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.e(TAG, "stopScan: " + e);
        }
        legacyScanCallback = null;
        post(BleEvent.SCAN_FINISHED, null, devices);
    }

    /**
     * Reports a scanned device from the main looper, after the scan call has returned, as on a
     * phone (Robolectric's scanner hands stored results over inside startScan).
     */
    private static void onDeviceSeen(final BluetoothDevice device) {
        Handler handler = scanHandler;
        if (device == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportDevice(device);
            }
        });
    }

    private static void reportDevice(BluetoothDevice device) {
        synchronized (scannedDevices) {
            if (!scanning) {
                return;
            }
            for (BluetoothDevice seen : scannedDevices) {
                if (seen.getAddress().equals(device.getAddress())) {
                    return;
                }
            }
            scannedDevices.add(device);
        }
        post(BleEvent.DEVICE_FOUND, null, device);
    }

    /**
     * Connects to the device with this MAC address. tag keys the connection in
     * BleConnectionPool and comes back in its callbacks: onConnectionStateChanged, then
     * onServicesDiscovered, after which setCommand enables notifications. A tag already in the
     * pool is left as it is.
     */
    public static void connect(String address, Object tag) {
        if (address == null || tag == null) {
            post(BleEvent.CONNECTION_STATE, tag, false);
            return;
        }
        if (BleConnectionPool.connections.containsKey(tag)) {
            return;
        }
        BleConnection connection = new BleConnection(address, tag);
        BleConnectionPool.connections.put(tag, connection);
        connection.open(context());
    }

    /** Sets the UUIDs of the tag's connection and enables its notifications (onNotifyEnabled). */
    public static void setCommand(BleCommand command, Object tag) {
        BleConnection connection = tag == null ? null : BleConnectionPool.connections.get(tag);
        if (connection == null) {
            post(BleEvent.NOTIFY_ENABLED, tag, false);
            return;
        }
        connection.setCommand(command);
    }

    /** 2: write with response; any other mode: write without response. */
    public static void setMode(int mode, Object tag) {
        BleConnection connection = tag == null ? null : BleConnectionPool.connections.get(tag);
        if (connection != null) {
            connection.setMode(mode);
        }
    }

    /** Queues data for the tag's write characteristic; each write is reported by onWriteResult. */
    public static void write(byte[] data, String tag) {
        BleConnection connection = tag == null ? null : BleConnectionPool.connections.get(tag);
        if (connection == null) {
            post(BleEvent.WRITE_RESULT, tag, false);
            return;
        }
        connection.write(data);
    }

    /** Closes the tag's connection, which reports onConnectionStateChanged(false). */
    public static void disconnect(String tag) {
        BleConnection connection = tag == null ? null : BleConnectionPool.connections.get(tag);
        if (connection != null) {
            connection.close();
        }
    }

    public static void disconnectAll() {
        for (BleConnection connection : new ArrayList<>(BleConnectionPool.connections.values())) {
            connection.close();
        }
    }

    private static Context context() {
        return AppInitializer.getInstance();
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    private static void post(int type, Object tag, Object data) {
        BleEventBus.getInstance().post(new BleEvent(type, tag, data));
    }

    /** The scanner of API 21 and later, kept apart so older systems never load its classes. */
    private static class LeScanner {
        private static ScanCallback callback;

        static boolean start(BluetoothAdapter adapter) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                return false;
            }
            callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    onDeviceSeen(result.getDevice());
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult result : results) {
                        onDeviceSeen(result.getDevice());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.e(TAG, "scan failed: " + errorCode);
                    stopScan();
                }
            };
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            scanner.startScan(null, settings, callback);
            return true;
        }

        static void stop(BluetoothAdapter adapter) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null && callback != null) {
                scanner.stopScan(callback);
            }
            callback = null;
        }
    }
}
