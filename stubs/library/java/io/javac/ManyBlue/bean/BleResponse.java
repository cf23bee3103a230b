// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.bean;

/**
 * Bytes read from, or notified by, a characteristic.
 */
public class BleResponse {
    private final byte[] data;

    public BleResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
