// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open connections, keyed by the connect tag. An entry is added by BleManager.connect and
 * removed when the connection is disconnected, fails or drops.
 */
public class BleConnectionPool {
    public static final Map<Object, BleConnection> connections = new ConcurrentHashMap<>();

    /** The connection for a tag, or null when there is none. */
    public static BleConnection get(String tag) {
        return connections.get(tag);
    }
}
