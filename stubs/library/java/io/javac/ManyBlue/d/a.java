// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.d;

/**
 * Marker for the library's listeners. BleManager.a(a, b) calls the callbacks of whichever
 * listener interfaces the object implements.
 */
public interface a {
}
