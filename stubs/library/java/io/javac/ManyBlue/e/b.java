// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.e;

import org.greenrobot.eventbus.EventBus;

/**
 * The library's own event bus, on an EventBus instance of its own. Results are posted as
 * io.javac.ManyBlue.a.b events.
 */
public class b {
    private static final b INSTANCE = new b();

    private final EventBus bus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static b a() {
        return INSTANCE;
    }

    /** Registers a subscriber; a second call for the same object does nothing. */
    public void a(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    /** Posts an event to the registered subscribers. */
    public void b(Object event) {
        bus.post(event);
    }

    /** Unregisters a subscriber; an object not registered is ignored. */
    public void c(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
