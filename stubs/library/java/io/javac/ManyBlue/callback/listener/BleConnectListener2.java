// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.callback.listener;

import io.javac.ManyBlue.bean.BleResponse;

/**
 * Data results. tag is the object given to BleManager.connect.
 */
public interface BleConnectListener2 extends BleListener {
    /** Result of one BleManager.write. */
    void onWriteResult(boolean success, Object tag);

    /** Value read from a characteristic. */
    void onReadData(BleResponse response, Object tag);

    /** Value notified by the notify characteristic. */
    void onDataReceived(BleResponse response, Object tag);
}
