/*
 * Holds the full 128-bit UUID strings the app hands to the BLE library to set up writes to the
 * lock and notifications from it.
 */
package com.melleza.lockapp;

/**
 * UUIDs of the lock's GATT service and characteristics, in text form.
 */
public class BleUuids {
    /**
     * The GATT service that holds the write and notify characteristics below.
     */
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    /** The app writes its frames here. */
    public static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    /** The lock's replies arrive as notifications of this one. */
    public static final String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    /** The standard client characteristic configuration descriptor of the notify characteristic. */
    public static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID = "0000fff3-0000-1000-8000-00805f9b34fb";
}
