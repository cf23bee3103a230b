/*
 * Holds one entry of a search's result list. A valid entry carries a gateway's MAC and LAN
 * address; an invalid one only says whether the search could run. found sets valid and no error,
 * while notFound sets invalid with the given error flag; the public constructor accepts any
 * combination.
 */
package com.melleza.lockapp.wifi;

/**
 * One gateway found by a search, or the single entry of a search that found none.
 * A found gateway is valid and not an error. An entry that is not valid carries no MAC or IP;
 * it is also an error when the search could not run (no socket, bad address, nothing sent).
 */
public class SearchResult {
    private final boolean error;
    private final boolean valid;
    private final String mac;
    private final String ip;

    /**
     * @param mac 12 upper-case hex characters, no separators ("" when not valid)
     * @param ip  the dotted IPv4 address on the LAN ("" when not valid)
     */
    public SearchResult(boolean error, boolean valid, String mac, String ip) {
        this.error = error;
        this.valid = valid;
        // Null becomes "", so getMac and getIp never return null.
        this.mac = mac == null ? "" : mac;
        this.ip = ip == null ? "" : ip;
    }

    static SearchResult found(String mac, String ip) {
        return new SearchResult(false, true, mac, ip);
    }

    static SearchResult notFound(boolean error) {
        return new SearchResult(error, false, "", "");
    }

    public boolean isError() {
        return error;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The gateway's MAC, which is its device id, e.g. "AABBCCDDEEFF".
     */
    public String getMac() {
        return mac;
    }

    /**
     * The gateway's LAN address, e.g. "192.168.1.20" (no leading slash).
     */
    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return valid ? mac + " " + ip : (error ? "error" : "none");
    }
}
