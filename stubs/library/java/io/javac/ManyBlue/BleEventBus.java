// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue;

import org.greenrobot.eventbus.EventBus;

/**
 * The library's own event bus, on an EventBus instance of its own. Results are posted as
 * BleEvent events.
 */
public class BleEventBus {
    private static final BleEventBus INSTANCE = new BleEventBus();

    private final EventBus bus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static BleEventBus getInstance() {
        return INSTANCE;
    }

    /** Registers a subscriber; a second call for the same object does nothing. */
    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    /** Posts an event to the registered subscribers. */
    public void post(Object event) {
        bus.post(event);
    }

    /** Unregisters a subscriber; an object not registered is ignored. */
    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
