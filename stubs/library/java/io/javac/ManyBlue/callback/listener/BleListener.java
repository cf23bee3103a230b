// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.callback.listener;

/**
 * Marker for the library's listeners. BleManager.dispatch(listener, event) calls the callbacks of
 * whichever listener interfaces the object implements.
 */
public interface BleListener {
}
