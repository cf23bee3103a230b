/*
 * Wraps the system WifiManager to read the current connection's BSSID. It also turns an SSID, as
 * the system reports it, into the plain name the provisioning request sends.
 */
package com.melleza.lockapp.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the current Wi-Fi connection. Reading the SSID and BSSID needs the location permission
 * on current Android versions; without it they read "&lt;unknown ssid&gt;" and
 * "02:00:00:00:00:00".
 */
public class WifiHelper {
    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        // The application context keeps the Wi-Fi service from holding on to an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * The BSSID of the access point in use, as "aa:bb:cc:dd:ee:ff", or null when not connected.
     */
    public String getBssid() {
        WifiInfo info = getConnectionInfo();
        // Null when the manager has no connection info; otherwise whatever the system reports.
        return info == null ? null : info.getBSSID();
    }

    /**
     * Gives the SSID in the form the provisioning frame carries: the plain name, whose UTF-8
     * bytes are sent as they are. Double quotes around the whole name, as getSSID() returns
     * it, are removed; null gives "".
     */
    public String encodeSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        // Quotes at both ends are stripped, so a quoted home gives home. A name without both
        // quotes, including a lone quote character, is returned as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
