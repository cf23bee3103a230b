// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.callback.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Scan and connection results. tag is the object given to BleManager.connect.
 */
public interface BleConnectListener extends BleListener {
    /** A device seen for the first time in the current scan. */
    void onDeviceFound(BluetoothDevice device);

    /** Every device of the scan, when it is stopped or its period runs out. */
    void onScanFinished(List<BluetoothDevice> devices);

    /** true once the link is up; false when it fails, drops or is disconnected. */
    void onConnectionStateChanged(boolean connected, Object tag);

    void onServicesDiscovered(List<BluetoothGattService> services, Object tag);

    /** Result of enabling notifications after BleManager.setCommand. */
    void onNotifyEnabled(boolean enabled, Object tag);
}
