/*
 * LoopView calls it from moveTo, and from settle on a change.
 */
package com.melleza.lockapp.view.loopview;

/**
 * Called with the index a LoopView comes to rest on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
