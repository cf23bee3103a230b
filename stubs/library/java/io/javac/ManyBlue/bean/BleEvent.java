// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.bean;

/**
 * One result of the library, posted on its bus (BleEventBus). The type says which
 * listener callback it is for; tag is the connect tag (null for scan results).
 */
public class BleEvent {
    public static final int DEVICE_FOUND = 1;
    public static final int SCAN_FINISHED = 2;
    public static final int CONNECTION_STATE = 3;
    public static final int SERVICES_DISCOVERED = 4;
    public static final int NOTIFY_ENABLED = 5;
    public static final int WRITE_RESULT = 6;
    public static final int READ_DATA = 7;
    public static final int DATA_RECEIVED = 8;

    private final int type;
    private final Object tag;
    private final Object data;

    /**
     * data is a BluetoothDevice, a List of BluetoothDevice, a Boolean, a List of
     * BluetoothGattService or a BleResponse, as the type needs.
     */
    public BleEvent(int type, Object tag, Object data) {
        this.type = type;
        this.tag = tag;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
