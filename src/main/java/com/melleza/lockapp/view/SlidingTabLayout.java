/*
 * Draws a scrolling row of text tabs for a ViewPager's pages and keeps it in step with the pager.
 * setViewPager builds one TextView per page title inside TabStrip and hooks a page change
 * listener. During a swipe that listener moves TabStrip's underline between two tabs by the scroll
 * fraction and scrolls the row to match. On a page change it recolours the tabs. A tab's click
 * sets the pager's current item, and the result comes back through the same listener.
 */
package com.melleza.lockapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager. The tab of the current page is highlighted and
 * underlined, the row scrolls to keep it in view, and a tap on a tab switches the page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF666666;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private final int highlightColor;
    private final int tabPadding;
    /**
     * Follows the pager: position is the page at the left edge, and positionOffset is the fraction
     * scrolled toward the next one.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Last reported scroll state, read by onPageSelected.
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.setIndicator(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // The underline and row are set here only while the pager is idle; during a drag or
            // settle, onPageScrolled keeps moving them.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setIndicator(position, 0f);
                scrollToTab(position, 0f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Each tab is at least as wide as its title; when they fit, they share the width, else the strip scrolls.
        setFillViewport(true);
        // Highlight and underline use the theme's colorAccent, or the fallback colour when the
        // theme does not define it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        highlightColor = a.getColor(0, 0xFF1E88E5);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        tabPadding = (int) (16 * density);
        // Underline height of 2dp, never thinner than 2 pixels.
        tabStrip = new TabStrip(context, highlightColor, Math.max(2, (int) (2 * density)));
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page title, replacing any previous tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so it no longer drives this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Null titles become empty tabs so every page still gets one. This keeps child index
            // equal to page index, which selectTab, scrollToTab and TabStrip all rely on.
            tabStrip.addView(createTab(title == null ? "" : title, i),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        final int current = viewPager.getCurrentItem();
        selectTab(current);
        tabStrip.setIndicator(current, 0f);
        // Deferred with post, because scrollToTab reads tab bounds that come from layout, which
        // the new tabs have not had yet.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(current, 0f);
            }
        });
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setSingleLine(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextColor(TEXT_COLOR);
        // The click goes through the pager, so colours and underline update from its listener just
        // as they do after a swipe.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    /**
     * Colours the tab at position with the highlight and the rest grey; a position out of range
     * leaves them all grey.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? highlightColor : TEXT_COLOR);
        }
    }

    private void scrollToTab(int position, float positionOffset) {
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        View tab = tabStrip.getChildAt(position);
        // Example: tab left 200, width 100, offset 0.5 and row width 400 give left 250 and target
        // 250 + 50 - 200 = 100.
        float left = tab.getLeft() + positionOffset * tab.getWidth();
        // Keeps the current tab centred where the row can scroll.
        int target = (int) (left + tab.getWidth() / 2f - getWidth() / 2f);
        scrollTo(target, 0);
    }

    /**
     * Holds the tabs and paints the underline from the position and offset last passed to
     * setIndicator.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int position;
        private float positionOffset;

        TabStrip(Context context, int color, int indicatorHeight) {
            super(context);
            setOrientation(HORIZONTAL);
            // A LinearLayout skips onDraw by default; this turns it back on so the underline is
            // painted.
            setWillNotDraw(false);
            indicatorPaint.setColor(color);
            this.indicatorHeight = indicatorHeight;
        }

        void setIndicator(int position, float positionOffset) {
            this.position = position;
            this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (position < 0 || position >= getChildCount()) {
                return;
            }
            View tab = getChildAt(position);
            float left = tab.getLeft();
            float right = tab.getRight();
            // Example: tab 0 spans 0-100, tab 1 spans 100-250, and offset 0.4 gives an underline
            // from 40 to 160, so its width also moves toward the next tab's.
            if (positionOffset > 0f && position + 1 < getChildCount()) {
                View next = getChildAt(position + 1);
                left += positionOffset * (next.getLeft() - left);
                right += positionOffset * (next.getRight() - right);
            }
            // Drawn along the bottom edge, indicatorHeight pixels tall.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
