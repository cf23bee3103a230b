/*
 * Adds swipe menus to a ListView by watching touches before and after its rows do. A DOWN records
 * where the finger landed and which row it hit. The first MOVE past the touch slop then decides
 * between a horizontal row swipe, which drags that row, and a vertical list gesture, which is left
 * to ListView. At most one row is open at a time, tracked in openRow through the rows'
 * onRowStateChanged calls. While one is open, a touch elsewhere or on its content only closes it.
 * Without a menu creator every event goes straight to ListView.
 */
package com.melleza.lockapp.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows swipe left to show a menu filled by the SwipeMenuCreator. A tap on a menu
 * item reports (adapter position, menu, item index) and closes the row. Without a creator it is a
 * plain ListView.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_LIST = 2;
    // The gesture only closes the open row.
    private static final int TOUCH_SWALLOW = 3;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuLayout openRow;

    private SwipeMenuLayout touchRow;
    private int touchState;
    /**
     * Set when this list claimed the gesture at DOWN, so ListView's own handler never saw its
     * start.
     */
    private boolean ownGesture;
    private boolean closeOnTap;
    private float downX;
    private float downY;
    /**
     * The touched row's offset at DOWN, so dragging an open row continues from its open position.
     */
    private int startOffset;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the previous adapter are no longer tracked as open.
        openRow = null;
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter));
    }

    void onMenuItemClicked(SwipeMenuLayout row, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        // The row closes after the listener runs, so the listener still sees it open.
        row.smoothCloseMenu();
    }

    void onRowStateChanged(SwipeMenuLayout row, boolean open) {
        if (open) {
            // Opening a second row closes the first, so only one stays open. Closing a row that is
            // not the tracked one changes nothing.
            if (openRow != null && openRow != row) {
                openRow.smoothCloseMenu();
            }
            openRow = row;
        } else if (openRow == row) {
            openRow = null;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position, and subtracting the first visible one gives
        // the child index. A header, a footer or any child that is not a SwipeMenuLayout gives
        // null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                ownGesture = false;
                closeOnTap = false;
                touchRow = rowAt(downX, downY);
                startOffset = touchRow != null ? touchRow.getOffset() : 0;
                // Forgets an open row that has since been recycled out of this list or closed.
                if (openRow != null && (openRow.getParent() != this || !openRow.isOpen())) {
                    openRow = null;
                }
                if (openRow != null) {
                    if (touchRow != openRow) {
                        // A touch anywhere else closes the open row and does nothing more.
                        openRow.smoothCloseMenu();
                        touchState = TOUCH_SWALLOW;
                        ownGesture = true;
                        // Claiming DOWN sends this and all later events of the gesture to
                        // onTouchEvent, so the tapped row never gets them.
                        return true;
                    }
                    // Only the part of the row left of the shifted menu is content: width 400 and
                    // offset 180 give x below 220. A touch on the menu falls through so its
                    // buttons get the tap.
                    if (downX < openRow.getWidth() - openRow.getOffset()) {
                        // On the content of the open row: a tap closes it, a drag moves it.
                        closeOnTap = true;
                        ownGesture = true;
                        return true;
                    }
                }
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE && startSwipe(ev)) {
                    // Taking over on MOVE sends a cancel to the child that had the touch.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (ownGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE) {
                    startSwipe(ev);
                }
                if (touchState == TOUCH_SWIPE) {
                    // The offset grows as the finger moves left. Starting at 0 with DOWN at x 300,
                    // x 220 gives 80. An open row at 180 moved right by 50 gives 130.
                    touchRow.dragTo(startOffset + (int) (downX - ev.getX()));
                    return true;
                }
                if (touchState == TOUCH_SWALLOW || ownGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int state = touchState;
                touchState = TOUCH_NONE;
                if (state == TOUCH_SWIPE) {
                    // Only a release past half the menu opens it: with a 180 px menu, 91 opens and
                    // 90 closes. A cancel always closes.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
                        touchRow.smoothOpenMenu();
                    } else {
                        touchRow.smoothCloseMenu();
                    }
                    return true;
                }
                if (ownGesture) {
                    ownGesture = false;
                    if (closeOnTap && openRow != null) {
                        openRow.smoothCloseMenu();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides the direction once the finger passes the touch slop; true when a row swipe starts.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy && touchRow != null && touchRow.hasMenu()) {
            touchState = TOUCH_SWIPE;
            // Cancel the list's own handling (press state, long press, scrolling).
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (getParent() != null) {
                // Keeps an enclosing scrolling parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        if (dy > touchSlop && dy > dx) {
            if (ownGesture) {
                // The list never saw this gesture start, so it cannot scroll; just close the row.
                touchState = TOUCH_SWALLOW;
                if (openRow != null) {
                    openRow.smoothCloseMenu();
                }
            } else {
                // A vertical move that this list did not claim at DOWN leaves the gesture to
                // ListView for scrolling.
                touchState = TOUCH_LIST;
            }
        }
        return false;
    }
}
