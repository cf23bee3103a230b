/*
 * Receives each gateway that answers, as soon as it answers.
 */
package com.melleza.lockapp.wifi;

/**
 * Told of each gateway as soon as it answers, on the searching thread.
 */
public interface SearchListener {

    void onSearchResult(SearchResult result);
}
