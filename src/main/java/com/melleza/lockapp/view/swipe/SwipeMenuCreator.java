/*
 * SwipeMenuAdapter passes a new empty SwipeMenu; recycled rows keep theirs.
 */
package com.melleza.lockapp.view.swipe;

/**
 * Fills the menu of a SwipeMenuListView row; called once for each new row view.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
