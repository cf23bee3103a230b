/*
 * Shows one list row as the adapter's view with a strip of menu buttons placed just past its right
 * edge, and slides both left together by a pixel offset between 0 and the menu width.
 * SwipeMenuListView drives it: dragTo follows the finger, then smoothOpenMenu or smoothCloseMenu
 * settles the row. Every open or close is reported back through onRowStateChanged, so the list can
 * keep one row open. Layout positions never change; only translationX moves, so the offset
 * survives remeasuring and relayout.
 */
package com.melleza.lockapp.view.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's content view with the menu laid out just past its
 * right edge. Swiping shifts both to the left by the offset, up to the menu width.
 */
public class SwipeMenuLayout extends ViewGroup {

    private static final int ANIMATION_DURATION = 200;

    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private View contentView;
    private int position;
    /**
     * Pixels the row is shifted left: 0 is closed, and the menu width is fully open.
     */
    private int offset;
    /**
     * The wanted state; during an animation or a drag it can differ from what offset shows.
     */
    private boolean open;
    private ValueAnimator animator;

    SwipeMenuLayout(SwipeMenuListView listView, View contentView, SwipeMenu menu) {
        super(listView.getContext());
        this.listView = listView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Each button keeps its index, which its click reports back; for example, the second
            // item reports 1.
            menuView.addView(createItemView(items.get(i), i));
        }
        addView(menuView);
        setContentView(contentView);
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        Context context = getContext();
        TextView itemView = new TextView(context);
        itemView.setGravity(Gravity.CENTER);
        if (item.getBackground() != null) {
            itemView.setBackground(item.getBackground());
        }
        if (item.getTitle() != null) {
            itemView.setText(item.getTitle());
        }
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        itemView.setTextColor(item.getTitleColor());
        itemView.setSingleLine(true);
        // A positive width is fixed pixels, otherwise the title's width. The height always fills
        // the row, which onMeasure fixes to the content's height.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(
                item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onMenuItemClicked(SwipeMenuLayout.this, index);
            }
        });
        // Not focusable, so the list still treats the row as clickable.
        itemView.setFocusable(false);
        return itemView;
    }

    void setContentView(View view) {
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // A reused view may still sit in another parent, and addView throws for a view that
        // already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0);
        // Gives the new content the same shift the menu already has, so a row reused while open
        // stays aligned.
        applyOffset(offset);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The horizontal strip of menu item views, one child per item in addMenuItem order.
     */
    public ViewGroup getMenuView() {
        return menuView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    /**
     * The adapter position this row shows.
     */
    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public boolean isOpen() {
        return open;
    }

    public void openMenu() {
        setOpen(true, false);
    }

    public void closeMenu() {
        setOpen(false, false);
    }

    void smoothOpenMenu() {
        setOpen(true, true);
    }

    void smoothCloseMenu() {
        setOpen(false, true);
    }

    private void setOpen(boolean open, boolean animate) {
        this.open = open;
        // The list hears of the change before any movement starts, so opening this row starts
        // closing any other open one.
        listView.onRowStateChanged(this, open);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        int target = open ? getMenuWidth() : 0;
        // Without animation, or when the offset is already at the target, it jumps straight there
        // and no animator remains.
        if (!animate || offset == target) {
            applyOffset(target);
            return;
        }
        // Starts from the current offset, so a half-dragged row finishes from where the finger
        // left it: at 60 px with a 180 px menu it runs from 60 to 180 in 200 ms.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Follows a drag; the caller settles the row with smoothOpenMenu/smoothCloseMenu afterwards.
     */
    void dragTo(int newOffset) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Clamped to the menu: with a 180 px menu, 250 gives 180 and -30 gives 0. The open flag is
        // left alone until the caller settles the row.
        applyOffset(Math.max(0, Math.min(getMenuWidth(), newOffset)));
    }

    int getOffset() {
        return offset;
    }

    boolean hasMenu() {
        return menuView.getChildCount() > 0;
    }

    int getMenuWidth() {
        // Before the first layout the strip may not be measured yet, so it is measured here at the
        // row's current height, which is 0 until the row is laid out.
        if (menuView.getMeasuredWidth() == 0 && hasMenu()) {
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(Math.max(getHeight(), 0), MeasureSpec.EXACTLY));
        }
        return menuView.getMeasuredWidth();
    }

    private void applyOffset(int newOffset) {
        offset = newOffset;
        if (contentView != null) {
            // Both move by translation only, negative to go left; their layout positions stay
            // where onLayout put them.
            contentView.setTranslationX(-newOffset);
        }
        menuView.setTranslationX(-newOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int lpHeight = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
        // The content keeps its own height rule, limited by the list's height spec.
        int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lpHeight);
        int width;
        // With no width limit the row is as wide as the content; otherwise the content is forced
        // to the full width the list gives.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            contentView.measure(widthMeasureSpec, heightSpec);
            width = contentView.getMeasuredWidth();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        int height = contentView.getMeasuredHeight();
        // The strip takes the width its buttons want and exactly the content's height, so the
        // buttons fill the row from top to bottom.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Starts at the right edge, so at offset 0 the strip sits outside the row's bounds.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        // The open offset follows the measured menu width.
        applyOffset(open && (animator == null || !animator.isRunning()) ? getMenuWidth() : offset);
    }
}
