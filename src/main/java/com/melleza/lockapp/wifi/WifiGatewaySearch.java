/*
 * Runs one provisioning search over a single UDP socket. search builds the request from the
 * constructor's fields, resolves the address from system properties, then loops sending the
 * request and reading answers until the deadline or a cancel. Answers are parsed by parseAnswer,
 * kept once per MAC in arrival order and passed to the listener; finish turns them into the result
 * list. cancel may come from another thread: it sets the flag and closes the socket that search
 * published under the instance's lock, which ends a blocked receive.
 */
package com.melleza.lockapp.wifi;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Puts a gateway on the Wi-Fi: sends the SSID, BSSID and password over UDP to the provisioning
 * address and collects the answers of the gateways that joined.
 *
 * <p>The provisioning address is a setting: the system property {@value #HOST_SETTING}
 * (default {@value #DEFAULT_HOST}, the local broadcast) and {@value #PORT_SETTING}
 * (default {@value #DEFAULT_PORT}). One UDP socket, with SO_BROADCAST, sends the requests
 * from an ephemeral port and receives the answers.
 *
 * <p>The request is sent every {@value #SEND_INTERVAL_MS} ms until the first gateway answers or
 * the time is up. Answers are then collected until the time is up or {@link #cancel()}; each
 * MAC counts once, later answers from the same MAC are ignored.
 *
 * <p><b>Request</b> (phone to gateway), one datagram, lengths are unsigned bytes:
 * <pre>
 * offset  size  content
 * 0       4     magic, ASCII "LKGW"
 * 4       1     version, 1
 * 5       1     type, 1 = request
 * 6       1     s = SSID length in bytes
 * 7       s     SSID, UTF-8
 * 7+s     1     b = BSSID length, 0 when unknown, else 17
 * 8+s     b     BSSID of the access point, ASCII "aa:bb:cc:dd:ee:ff"
 * 8+s+b   1     p = password length in bytes
 * 9+s+b   p     password, UTF-8 (empty for an open network)
 * </pre>
 * Example: SSID "home", no BSSID, password "12345678" is
 * {@code 4C 4B 47 57 01 01 04 68 6F 6D 65 00 08 31 32 33 34 35 36 37 38}.
 *
 * <p><b>Answer</b> (gateway to phone), sent by the gateway once it is on the Wi-Fi, to the
 * source address and port of the request it got; exactly 16 bytes:
 * <pre>
 * offset  size  content
 * 0       4     magic, ASCII "LKGW"
 * 4       1     version, 1
 * 5       1     type, 2 = answer
 * 6       6     the gateway's MAC, which is its device id
 * 12      4     the gateway's IPv4 address on the LAN, network byte order;
 *               0.0.0.0 means "the address this datagram came from"
 * </pre>
 * Any other datagram is ignored. The gateway may answer every request it gets. The result
 * carries the MAC as 12 upper-case hex characters ("AABBCCDDEEFF") and the IP dotted.
 */
public class WifiGatewaySearch implements GatewaySearch {
    private static final String TAG = "WifiGatewaySearch";

    public static final String HOST_SETTING = "lockapp.provision.host";
    public static final String PORT_SETTING = "lockapp.provision.port";
    public static final String DEFAULT_HOST = "255.255.255.255";
    public static final int DEFAULT_PORT = 47600;

    /** One unit of the search timeout, a second. */
    public static final long TIMEOUT_UNIT_MS = 1000;
    public static final long SEND_INTERVAL_MS = 500;

    static final byte[] MAGIC = {'L', 'K', 'G', 'W'};
    static final int VERSION = 1;
    static final int TYPE_REQUEST = 1;
    static final int TYPE_ANSWER = 2;
    static final int ANSWER_LENGTH = 16;

    private final String ssid;
    private final String bssid;
    private final String password;

    /**
     * Volatile because setSearchListener and cancel may run on threads other than the one running
     * search.
     */
    private volatile SearchListener listener;
    private volatile boolean cancelled;
    /**
     * Set only while search runs and guarded by this, so cancel closes the live socket or none.
     */
    private DatagramSocket socket;

    /**
     * @param encodedSsid the SSID from {@link WifiHelper#encodeSsid(String)}
     * @param bssid       the access point's BSSID, or null when unknown
     * @param password    the Wi-Fi password
     * @param context     the caller; the UDP exchange itself needs nothing from it
     */
    public WifiGatewaySearch(String encodedSsid, String bssid, String password, Context context) {
        // A null field is sent as empty, that is, as a zero length byte.
        this.ssid = encodedSsid == null ? "" : encodedSsid;
        this.bssid = bssid == null ? "" : bssid;
        this.password = password == null ? "" : password;
    }

    @Override
    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<SearchResult> search(int timeout) {
        // Keyed by MAC in insertion order, so a repeated answer is dropped and the order of first
        // answers is kept.
        Map<String, SearchResult> found = new LinkedHashMap<>();
        boolean error = false;
        DatagramSocket s = null;
        try {
            byte[] request = buildRequest();
            InetAddress host = InetAddress.getByName(System.getProperty(HOST_SETTING, DEFAULT_HOST));
            // A port that is not a number throws NumberFormatException, an
            // IllegalArgumentException, and the search ends as an error.
            int port = Integer.parseInt(System.getProperty(PORT_SETTING, String.valueOf(DEFAULT_PORT)).trim());
            DatagramPacket out = new DatagramPacket(request, request.length, host, port);

            s = new DatagramSocket();
            s.setBroadcast(true);
            // Checked under the same lock cancel takes: a cancel before this point returns one
            // invalid, non-error entry without sending anything.
            synchronized (this) {
                if (cancelled) {
                    s.close();
                    return finish(found, false);
                }
                socket = s;
            }

            byte[] buffer = new byte[512];
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            // Milliseconds from System.nanoTime, which wall-clock changes do not move. Timeout 3
            // puts the deadline 3000 ms ahead. Timeout 0 puts it at now, so the loop ends at once
            // with nothing sent and no error.
            long deadline = System.nanoTime() / 1000000L + Math.max(0, timeout) * TIMEOUT_UNIT_MS;
            // 0 makes the first round send at once.
            long nextSend = 0;
            boolean sent = false;
            IOException sendError = null;
            while (!cancelled) {
                long now = System.nanoTime() / 1000000L;
                if (now >= deadline) {
                    break;
                }
                // Requests stop after the first answer; later rounds only listen.
                if (found.isEmpty() && now >= nextSend) {
                    try {
                        s.send(out);
                        sent = true;
                    } catch (IOException e) {
                        // No route yet, for example; the next round tries again.
                        sendError = e;
                    }
                    nextSend = now + SEND_INTERVAL_MS;
                }
                // While nothing has been found, the receive also wakes for the next send: now
                // 1200, next send 1500 and deadline 3000 give a 300 ms wait.
                long wait = deadline - now;
                if (found.isEmpty()) {
                    wait = Math.min(wait, nextSend - now);
                }
                // At least 1, since a socket timeout of 0 would block with no limit.
                s.setSoTimeout((int) Math.max(1, wait));
                // receive shrinks the packet's length to the last datagram, so it is reset before
                // each read to accept up to 512 bytes again.
                in.setLength(buffer.length);
                try {
                    s.receive(in);
                } catch (SocketTimeoutException e) {
                    // A timeout just starts the next round, which checks the deadline and the send
                    // time.
                    continue;
                }
                SearchResult result = parseAnswer(in);
                if (result != null && !found.containsKey(result.getMac())) {
                    found.put(result.getMac(), result);
                    SearchListener l = listener;
                    if (l != null) {
                        // The listener runs on this thread inside the loop, so a slow listener
                        // delays the next receive.
                        l.onSearchResult(result);
                    }
                }
            }
            // Only a search that never got a request out counts as an error; a send failure
            // followed by a successful send does not.
            if (!sent && sendError != null) {
                Log.e(TAG, "provisioning request not sent", sendError);
                error = true;
            }
        } catch (IOException | IllegalArgumentException e) {
            // Closing the socket in cancel() ends a blocked receive this way.
            if (!cancelled) {
                Log.e(TAG, "gateway search failed", e);
                error = true;
            }
        } finally {
            synchronized (this) {
                // Cleared under the lock so a cancel arriving afterwards does not touch this
                // socket.
                socket = null;
            }
            if (s != null) {
                s.close();
            }
        }
        return finish(found, error);
    }

    @Override
    public void cancel() {
        DatagramSocket s;
        synchronized (this) {
            cancelled = true;
            s = socket;
        }
        if (s != null) {
            s.close();
        }
    }

    private static List<SearchResult> finish(Map<String, SearchResult> found, boolean error) {
        List<SearchResult> results = new ArrayList<>(found.values());
        if (results.isEmpty()) {
            // With no answers, the single invalid entry carries the error flag, which is false
            // after a cancel or a plain timeout.
            results.add(SearchResult.notFound(error));
        }
        return results;
    }

    /**
     * Builds the request frame described above. A field longer than 255 bytes throws
     * IllegalArgumentException, which makes the search an error.
     */
    byte[] buildRequest() {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(MAGIC, 0, MAGIC.length);
        frame.write(VERSION);
        frame.write(TYPE_REQUEST);
        // Each field is a length byte followed by its bytes, so an empty BSSID is just a 0 byte.
        writeField(frame, ssid.getBytes(StandardCharsets.UTF_8), "SSID");
        writeField(frame, bssid.getBytes(StandardCharsets.US_ASCII), "BSSID");
        writeField(frame, password.getBytes(StandardCharsets.UTF_8), "password");
        return frame.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream frame, byte[] value, String name) {
        // The length goes in one unsigned byte, so 255 is the most it can hold.
        if (value.length > 255) {
            throw new IllegalArgumentException(name + " longer than 255 bytes");
        }
        // write(int) keeps the low 8 bits, which after the check is the whole length.
        frame.write(value.length);
        frame.write(value, 0, value.length);
    }

    /**
     * Reads an answer frame, or returns null when the datagram is not one.
     */
    static SearchResult parseAnswer(DatagramPacket packet) {
        // Also rejects longer datagrams, so a 17-byte packet with a valid start is ignored.
        if (packet.getLength() != ANSWER_LENGTH) {
            return null;
        }
        byte[] data = packet.getData();
        // The packet's data may start at an offset into its buffer, so every index adds it.
        int off = packet.getOffset();
        for (int i = 0; i < MAGIC.length; i++) {
            if (data[off + i] != MAGIC[i]) {
                return null;
            }
        }
        if ((data[off + 4] & 0xff) != VERSION || (data[off + 5] & 0xff) != TYPE_ANSWER) {
            return null;
        }
        StringBuilder mac = new StringBuilder(12);
        for (int i = 6; i < 12; i++) {
            // Each byte becomes two upper-case hex digits; for example, 0x0a gives "0A".
            mac.append(String.format(Locale.US, "%02X", data[off + i] & 0xff));
        }
        String ip;
        if (data[off + 12] == 0 && data[off + 13] == 0 && data[off + 14] == 0 && data[off + 15] == 0) {
            // An all-zero address is replaced by the sender's address from the packet.
            ip = packet.getAddress().getHostAddress();
        } else {
            // Masking reads each byte as unsigned: the byte -64 gives 192.
            ip = (data[off + 12] & 0xff) + "." + (data[off + 13] & 0xff) + "."
                    + (data[off + 14] & 0xff) + "." + (data[off + 15] & 0xff);
        }
        return SearchResult.found(mac.toString(), ip);
    }
}
