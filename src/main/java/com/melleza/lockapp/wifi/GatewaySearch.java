package com.melleza.lockapp.wifi;

import java.util.List;

/**
 * Hands the Wi-Fi credentials to a gateway that is not yet on the network and collects the
 * answers of the gateways that joined. One instance runs one search.
 */
public interface GatewaySearch {

    /**
     * The listener is called on the thread running {@link #search(int)}, once per gateway found.
     */
    void setSearchListener(SearchListener listener);

    /**
     * Blocks until the timeout ends or {@link #cancel()} is called, then returns every gateway
     * that answered, in the order they answered. The list is never empty: when none answered
     * the only entry is invalid, or an error when the search could not run.
     *
     * @param timeout in seconds, so the caller's 3 gives a gateway 3 seconds to join the Wi-Fi
     *                and answer. 0 or less returns at once.
     */
    List<SearchResult> search(int timeout);

    /**
     * Ends a running search, which then returns what it found so far. May be called from any
     * thread, also before the search starts.
     */
    void cancel();
}
