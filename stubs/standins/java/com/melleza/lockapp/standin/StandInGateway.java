// Stand-in for the Wi-Fi gateway, a device that is not rebuilt: it takes the network details the app's gateway
// search sends and answers as a gateway that joined the network. Used by the tests; not part of the app.
package com.melleza.lockapp.standin;

import com.melleza.lockapp.wifi.WifiGatewaySearch;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for one gateway: a UDP socket on 127.0.0.1 at the provisioning port (the system property
 * "lockapp.provision.port", 47600 by default; the app's search must be pointed at 127.0.0.1 with
 * "lockapp.provision.host"). Each request in the format of com.melleza.lockapp.wifi.WifiGatewaySearch is
 * recorded (SSID, BSSID, password) and answered, to the sender, with the gateway's MAC and its address on
 * this machine, 127.0.0.1. Other datagrams are ignored.
 */
public class StandInGateway {
    private static final byte[] MAGIC = {'L', 'K', 'G', 'W'};
    private static final int VERSION = 1;
    private static final int TYPE_REQUEST = 1;
    private static final int TYPE_ANSWER = 2;

    private final byte[] mac = new byte[6];
    private DatagramSocket socket;
    private Thread thread;
    private String ssid;
    private String bssid;
    private String password;
    private int requests;
    private volatile StandInGateway other;

    /** @param mac the gateway's MAC, 12 hex digits, with or without ':' or '-' between the bytes */
    public StandInGateway(String mac) {
        String digits = mac.replaceAll("[:-]", "");
        if (digits.length() != 12) throw new IllegalArgumentException("MAC needs 12 hex digits: " + mac);
        for (int i = 0; i < 6; i++) this.mac[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
    }

    /** Starts listening; returns this. */
    public synchronized StandInGateway start() throws IOException {
        if (socket != null) return this;
        int port = Integer.parseInt(System.getProperty(WifiGatewaySearch.PORT_SETTING,
                String.valueOf(WifiGatewaySearch.DEFAULT_PORT)).trim());
        final DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        socket = s;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(s);
            }
        }, "StandInGateway");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Stops listening; later requests go unanswered. */
    public void stop() {
        Thread t;
        synchronized (this) {
            if (socket == null) return;
            socket.close();
            socket = null;
            t = thread;
            thread = null;
        }
        try {
            t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A second gateway on the same Wi-Fi, not started itself: each request is answered for it too, after this one. */
    public StandInGateway with(StandInGateway other) {
        this.other = other;
        return this;
    }

    /** The MAC as the app reports it: 12 upper-case hex digits. */
    public String getMac() {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        return sb.toString();
    }

    public String getIp() {
        return "127.0.0.1";
    }

    /** The SSID of the last request, or null when none came. */
    public synchronized String getSsid() {
        return ssid;
    }

    /** The BSSID of the last request ("" when the app sent none), or null when none came. */
    public synchronized String getBssid() {
        return bssid;
    }

    /** The Wi-Fi password of the last request, or null when none came. */
    public synchronized String getPassword() {
        return password;
    }

    /** How many well-formed requests came. */
    public synchronized int getRequestCount() {
        return requests;
    }

    private void serve(DatagramSocket s) {
        byte[] buffer = new byte[1024];
        DatagramPacket in = new DatagramPacket(buffer, buffer.length);
        while (!s.isClosed()) {
            in.setLength(buffer.length);
            try {
                s.receive(in);
                if (!read(in.getData(), in.getOffset(), in.getLength())) continue;
                byte[] answer = answer();
                s.send(new DatagramPacket(answer, answer.length, in.getAddress(), in.getPort()));
                if (other != null) {
                    answer = other.answer();
                    s.send(new DatagramPacket(answer, answer.length, in.getAddress(), in.getPort()));
                }
            } catch (IOException e) {
                // Closed by stop(), or the sender is gone: the loop ends or goes on.
            }
        }
    }

    /** Reads a request (magic, version, type, then SSID, BSSID and password each after its length byte). */
    private boolean read(byte[] data, int offset, int length) {
        if (length < 9) return false;
        for (int i = 0; i < MAGIC.length; i++) if (data[offset + i] != MAGIC[i]) return false;
        if ((data[offset + 4] & 0xFF) != VERSION || (data[offset + 5] & 0xFF) != TYPE_REQUEST) return false;
        String[] fields = new String[3];
        int at = offset + 6;
        int end = offset + length;
        for (int i = 0; i < 3; i++) {
            if (at >= end) return false;
            int n = data[at] & 0xFF;
            if (at + 1 + n > end) return false;
            fields[i] = new String(data, at + 1, n, i == 1 ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8);
            at += 1 + n;
        }
        synchronized (this) {
            ssid = fields[0];
            bssid = fields[1];
            password = fields[2];
            requests++;
        }
        return true;
    }

    private byte[] answer() {
        byte[] out = new byte[16];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        out[4] = VERSION;
        out[5] = TYPE_ANSWER;
        System.arraycopy(mac, 0, out, 6, 6);
        out[12] = 127;
        out[15] = 1;
        return out;
    }
}
