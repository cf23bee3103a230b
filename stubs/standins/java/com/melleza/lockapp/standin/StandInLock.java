// Stand-in for the Bluetooth door lock, a device that is not rebuilt: it plays one lock through Robolectric's
// Bluetooth shadows so that the app's own code runs each job. Used by the tests; not part of the app.
package com.melleza.lockapp.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.melleza.lockapp.BleUuids;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for one lock, seen by the app as a scan result and a GATT server with the lock's service
 * (com.melleza.lockapp.BleUuids). Each frame the app writes is answered from the lock's state as in the
 * lock's answer table: same group, code + 0x40, a notification on the notify characteristic
 * once the app has enabled notifications. Connection, answers and drops are posted to the main looper, as a real link
 * reports them later than the call that caused them; a test idles the main looper to let them through.
 *
 * <p>Frames: [0]=DD, [1]=status, [2]=length, [4]=01 (or an index), [5]=group, [6]=code, [7]=payload length
 * or result, payload from [8]. Answers are at least 9 bytes long; 02/46 is 12 bytes exactly.
 */
public class StandInLock {
    private static final UUID SERVICE = UUID.fromString(BleUuids.SERVICE_UUID);
    private static final UUID WRITE = UUID.fromString(BleUuids.WRITE_UUID);
    private static final UUID NOTIFY = UUID.fromString(BleUuids.NOTIFY_UUID);
    private static final UUID DESCRIPTOR = UUID.fromString(BleUuids.DESCRIPTOR_UUID);
    private static final UUID READ = UUID.fromString(BleUuids.READ_UUID);

    private static final int HEADER = 0xDD;
    private static final int FAIL = 0xFF;
    private static final int KEY_LENGTH = 8;

    private final String address;
    private final String name;
    private Handler main;
    private BluetoothDevice device;
    private Link link;

    private byte[] key;
    private String clock;
    private int battery = 85;
    private String version = "V1.3.0";
    private int cardCapacity = 100;
    private int passwordCapacity = 20;
    private boolean refuseFingerprint;
    private boolean noFinger;
    private String cardOnReader;
    private boolean readingCard;
    private int openCount;
    private int downCount;
    private final Map<Integer, String> cards = new TreeMap<>();
    private final Map<Integer, int[]> cardWindows = new TreeMap<>();
    private final TreeSet<Integer> fingerprints = new TreeSet<>();
    private final Map<Integer, String> passwords = new TreeMap<>();
    private final List<byte[]> frames = new ArrayList<>();

    /**
     * @param address the lock's MAC, e.g. "AA:BB:CC:DD:EE:01"
     * @param name    its advertised name, which gives its type: containing DoDo, DDZW or DDCW
     */
    public StandInLock(String address, String name) {
        this.address = address.toUpperCase(Locale.US);
        this.name = name;
    }

    /**
     * Puts the lock in range of a phone with Bluetooth LE: grants the app the Bluetooth and location
     * permissions, enables the adapter,
     * names the device, adds its scan result (call this before the app starts scanning) and takes every
     * GATT connection the app opens to it.
     */
    public void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        main = new Handler(Looper.getMainLooper());
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    /** Gives the lock a key, as for a lock already added; it is packed as 02/0A and 10/01 carry it. */
    public synchronized void setKey(String key) {
        this.key = key == null ? null : packKey(key);
    }

    /** The lock's key, unpacked from the bytes it holds; null before pairing or after 10/18. */
    public synchronized String getKey() {
        return key == null ? null : unpackKey(key);
    }

    /** How many cards the store holds; an add beyond it is answered as full. */
    public synchronized void setCardCapacity(int capacity) {
        cardCapacity = capacity;
    }

    /** How many viewing passwords the lock holds; an add beyond it gets no slot. */
    public synchronized void setPasswordCapacity(int capacity) {
        passwordCapacity = capacity;
    }

    /** true: the fingerprint reader refuses the next enrolments (02/62 with [7]=FF). */
    public synchronized void setRefuseFingerprint(boolean refuse) {
        refuseFingerprint = refuse;
    }

    /** true: no finger is laid on the reader, so an enrolment (02/22) waits unanswered. */
    public synchronized void setNoFinger(boolean none) {
        noFinger = none;
    }

    public synchronized void setBattery(int percent) {
        battery = percent;
    }

    /** The version text sent in 02/63 and 02/66, e.g. "V1.3.0". */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /**
     * Lays a card (8 hex digits) on the reader, or takes it away with null. The read-card request 02/06
     * is answered with it; when the lock is already waiting for a card it reports it at once.
     */
    public synchronized void presentCard(String card) {
        cardOnReader = card == null ? null : card.toUpperCase(Locale.US);
        if (cardOnReader != null && readingCard && link != null && link.connected) {
            send(link, cardRead());
        }
    }

    /** Every frame the app wrote, oldest first. */
    public synchronized List<byte[]> getFrames() {
        List<byte[]> copy = new ArrayList<>();
        for (byte[] frame : frames) copy.add(frame.clone());
        return copy;
    }

    /** Card store, slot to card (8 upper-case hex digits). */
    public synchronized Map<Integer, String> getCards() {
        return new TreeMap<>(cards);
    }

    /** Start and end of a card's validity in minutes since 2018-01-01, or null for a permanent card. */
    public synchronized int[] getCardWindow(int slot) {
        int[] window = cardWindows.get(slot);
        return window == null ? null : window.clone();
    }

    /** Enrolled fingerprint slots, ascending. */
    public synchronized List<Integer> getFingerprints() {
        return new ArrayList<>(fingerprints);
    }

    /** Viewing passwords, slot to password digits. */
    public synchronized Map<Integer, String> getPasswords() {
        return new TreeMap<>(passwords);
    }

    /** How many times 10/15 (open, also up) was done. */
    public synchronized int getOpenCount() {
        return openCount;
    }

    /** How many times 10/1A (down) was done. */
    public synchronized int getDownCount() {
        return downCount;
    }

    /** The clock as last set by 02/01, "yyyy-MM-dd HH:mm:ss", or null when never set. */
    public synchronized String getClock() {
        return clock;
    }

    /** true while an app's GATT link to the lock is up. */
    public synchronized boolean isConnected() {
        return link != null && link.connected && !link.shadow.isClosed();
    }

    /** A new GATT client of the app: sets up the lock's service on it and reports the link up later. */
    private synchronized void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        service.addCharacteristic(read);

        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        final Link next = new Link(gatt, shadow, shadow.getGattCallback(), notify);
        shadow.setGattCallback(new Relay(next));
        link = next;
        readingCard = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInLock.this) {
                    if (link != next || next.shadow.isClosed()) return;
                }
                next.shadow.notifyConnection(address);
            }
        });
    }

    /** Answers one frame written to the write characteristic, changing the lock's state as it does. */
    private synchronized void receive(Link from, byte[] frame) {
        frames.add(frame.clone());
        if (frame.length < 7 || (frame[0] & 0xFF) != HEADER) return;
        int group = frame[5] & 0xFF;
        int code = frame[6] & 0xFF;
        byte[] answer = null;
        if (group == 0x10) {
            switch (code) {
                case 0x01:
                    boolean match = key != null && Arrays.equals(key, Arrays.copyOfRange(padded(frame, 16), 8, 16));
                    answer = answer(frame, match ? 0 : 1, 0);
                    break;
                case 0x15:
                    openCount++;
                    answer = answer(frame, 0, FAIL);
                    break;
                case 0x1A:
                    downCount++;
                    answer = answer(frame, 0, FAIL);
                    break;
                case 0x16:
                case 0x17:
                    answer = answer(frame, 0, 0);
                    break;
                case 0x18:
                    // Deleted from its owner: the lock forgets its key and everything it stored.
                    key = null;
                    cards.clear();
                    cardWindows.clear();
                    fingerprints.clear();
                    passwords.clear();
                    answer = answer(frame, 0, 0);
                    break;
                default:
                    break;
            }
        } else if (group == 0x01 && code == 0x01) {
            // Upgrade: the lock answers, then drops the link to restart into its boot loader.
            send(from, answer(frame, 0, 0));
            drop(from);
            return;
        } else if (group == 0x02) {
            byte[] f = padded(frame, 20);
            switch (code) {
                case 0x0A:
                    key = Arrays.copyOfRange(f, 8, 8 + KEY_LENGTH);
                    answer = answer(frame, 0, 0);
                    break;
                case 0x01:
                    clock = String.format(Locale.US, "20%02d-%02d-%02d %02d:%02d:%02d",
                            f[8] & 0xFF, f[9] & 0xFF, f[10] & 0xFF, f[11] & 0xFF, f[12] & 0xFF, f[13] & 0xFF);
                    answer = answer(frame, 0, 0);
                    break;
                case 0x12:
                case 0x13:
                case 0x14:
                case 0x15:
                case 0x17:
                    answer = answer(frame, 0, 0);
                    break;
                case 0x18:
                    answer = answer(frame, 0, 1, (byte) battery);
                    break;
                case 0x23:
                    if (f[7] == 1) {
                        fingerprints.remove(f[8] & 0xFF);
                        answer = answer(frame, 0, 1, f[8]);
                    } else {
                        answer = versionAnswer(frame);
                    }
                    break;
                case 0x26:
                    answer = versionAnswer(frame);
                    break;
                case 0x06:
                    if (cardOnReader != null) {
                        answer = cardRead();
                    } else {
                        // No card yet: the reader waits and reports the next one laid on it.
                        readingCard = true;
                    }
                    break;
                case 0x07:
                    answer = addCard(frame, f);
                    break;
                case 0x08:
                    cards.remove(f[8] & 0xFF);
                    cardWindows.remove(f[8] & 0xFF);
                    answer = answer(frame, 0, 1, f[8]);
                    break;
                case 0x22:
                    if (noFinger) break;
                    if (refuseFingerprint) {
                        answer = answer(frame, 0, FAIL);
                    } else {
                        fingerprints.add(f[8] & 0xFF);
                        answer = answer(frame, 0, 1, f[8]);
                    }
                    break;
                case 0x24:
                    fingerprints.clear();
                    answer = answer(frame, 0, 0);
                    break;
                case 0x04:
                    answer = addPassword(frame, f);
                    break;
                case 0x05:
                    passwords.remove(f[8] & 0xFF);
                    answer = answer(frame, 0, 1, f[8]);
                    break;
                default:
                    break;
            }
        }
        if (answer != null) send(from, answer);
    }

    /** 02/07: card in [9..12], then start and end minutes in [13..18], all FF for a permanent card. */
    private byte[] addCard(byte[] frame, byte[] f) {
        String card = hex(f, 9, 4);
        int slot = -1;
        for (Map.Entry<Integer, String> entry : cards.entrySet()) {
            if (entry.getValue().equals(card)) slot = entry.getKey();
        }
        for (int i = 1; slot < 0 && i <= cardCapacity; i++) {
            if (!cards.containsKey(i)) slot = i;
        }
        if (slot < 0) return answer(frame, 0, FAIL);
        cards.put(slot, card);
        if (allFF(f, 13, 6)) {
            cardWindows.remove(slot);
        } else {
            cardWindows.put(slot, new int[]{int24(f, 13), int24(f, 16)});
        }
        return answer(frame, 0, 1, (byte) slot);
    }

    /** 02/04: password as hex digits in [9..13], padded with F; start and end minutes in [14..19]. */
    private byte[] addPassword(byte[] frame, byte[] f) {
        String password = hex(f, 9, 5).replaceFirst("F+$", "");
        int slot = -1;
        for (int i = 1; slot < 0 && i <= passwordCapacity; i++) {
            if (!passwords.containsKey(i)) slot = i;
        }
        if (slot < 0) return answer(frame, 0, 1, (byte) FAIL);
        passwords.put(slot, password);
        return answer(frame, 0, 1, (byte) slot);
    }

    private byte[] versionAnswer(byte[] frame) {
        byte[] text = version.getBytes(StandardCharsets.US_ASCII);
        return answer(frame, 0, text.length, text);
    }

    /** 02/46, twelve bytes, the card on the reader in [8..11]. */
    private byte[] cardRead() {
        byte[] card = new byte[4];
        for (int i = 0; i < 4; i++) card[i] = (byte) Integer.parseInt(cardOnReader.substring(i * 2, i * 2 + 2), 16);
        return answer(new byte[]{(byte) HEADER, 0, 0, 0, 1, 0x02, 0x06}, 0, 4, card);
    }

    /** The answer to a frame: same group, code + 0x40, [1]=status, [7]=result, payload from [8]. */
    private static byte[] answer(byte[] frame, int status, int result, byte... payload) {
        byte[] out = new byte[Math.max(9, 8 + payload.length)];
        out[0] = (byte) HEADER;
        out[1] = (byte) status;
        out[2] = (byte) (out.length - 6);
        out[4] = 0x01;
        out[5] = frame[5];
        out[6] = (byte) ((frame[6] & 0xFF) + 0x40);
        out[7] = (byte) result;
        System.arraycopy(payload, 0, out, 8, payload.length);
        return out;
    }

    /** Notifies an answer on the link, later, if the link is still up with notifications on. */
    private void send(final Link to, final byte[] answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInLock.this) {
                    if (to != link || !to.connected || !to.notifying || to.shadow.isClosed()) return;
                    to.notify.setValue(answer);
                }
                to.app.onCharacteristicChanged(to.gatt, to.notify, answer.clone());
            }
        });
    }

    private void drop(final Link from) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInLock.this) {
                    if (!from.connected) return;
                }
                from.shadow.notifyDisconnection(address);
            }
        });
    }

    /**
     * The key as the app packs it: each character's code in decimal, the digits run together and read
     * back two at a time as bytes ("AB" gives "6566", then 65 and 66); eight bytes at most.
     */
    static byte[] packKey(String key) {
        StringBuilder digits = new StringBuilder();
        for (char c : key.toCharArray()) digits.append((int) c);
        byte[] packed = new byte[KEY_LENGTH];
        for (int i = 0; i < digits.length() / 2 && i < KEY_LENGTH; i++) {
            packed[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2));
        }
        return packed;
    }

    /** Reverses packKey for printable ASCII: codes starting with 1 have three digits, the others two. */
    static String unpackKey(byte[] packed) {
        int end = packed.length;
        while (end > 0 && packed[end - 1] == 0) end--;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < end; i++) digits.append(String.format(Locale.US, "%02d", packed[i] & 0xFF));
        StringBuilder key = new StringBuilder();
        int i = 0;
        while (i + 2 <= digits.length()) {
            int width = digits.charAt(i) == '1' && i + 3 <= digits.length() ? 3 : 2;
            key.append((char) Integer.parseInt(digits.substring(i, i + width)));
            i += width;
        }
        return key.toString();
    }

    private static byte[] padded(byte[] frame, int length) {
        return frame.length >= length ? frame : Arrays.copyOf(frame, length);
    }

    private static String hex(byte[] data, int from, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + count; i++) sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        return sb.toString();
    }

    private static boolean allFF(byte[] data, int from, int count) {
        for (int i = from; i < from + count; i++) if ((data[i] & 0xFF) != 0xFF) return false;
        return true;
    }

    private static int int24(byte[] data, int from) {
        return (data[from] & 0xFF) << 16 | (data[from + 1] & 0xFF) << 8 | (data[from + 2] & 0xFF);
    }

    /** One GATT client of the app, with the app's own callback and the lock's notify characteristic. */
    private static class Link {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;
        boolean connected;
        boolean notifying;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback app,
             BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.app = app;
            this.notify = notify;
        }
    }

    /** Sits between the GATT client and the app's callback: the lock sees each event, then the app does. */
    private class Relay extends BluetoothGattCallback {
        private final Link link;

        Relay(Link link) {
            this.link = link;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (StandInLock.this) {
                link.connected = newState == BluetoothProfile.STATE_CONNECTED;
                if (!link.connected) {
                    link.notifying = false;
                    if (link == StandInLock.this.link) readingCard = false;
                }
            }
            link.app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            link.app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (DESCRIPTOR.equals(descriptor.getUuid()) && NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                byte[] value = descriptor.getValue();
                synchronized (StandInLock.this) {
                    link.notifying = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                            || Arrays.equals(value, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                }
            }
            link.app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            link.app.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            link.app.onDescriptorRead(gatt, descriptor, status, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The frame is taken before the app hears of the write, since that may start the next one.
            if (WRITE.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
                receive(link, characteristic.getValue().clone());
            }
            link.app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            link.app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value,
                                         int status) {
            link.app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            link.app.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            link.app.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            link.app.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            link.app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            link.app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            link.app.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            link.app.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            link.app.onServiceChanged(gatt);
        }
    }
}
