/*
 * Draws a vertical wheel of strings and tracks the selection through a pixel scroll offset.
 * Dragging changes scrollPos directly. On release, a fling or snap runs through the Scroller,
 * computeScroll copies its position into scrollPos each frame, and settle makes sure the wheel
 * ends exactly on a row before recording selectedIndex and reporting a change. setItems and
 * setCurrentPosition skip the animation, since moveTo jumps to the row and always reports it.
 * onDraw turns scrollPos into row positions, drawing the middle row larger and darker and fading
 * the rest with distance.
 */
package com.melleza.lockapp.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings. The row in the middle is the selection; the wheel scrolls by drag
 * and fling and always comes to rest on a row, which is reported to the listener.
 */
public class LoopView extends View {

    /**
     * Number of rows the measured height fits.
     */
    private static final int VISIBLE_COUNT = 5;
    /**
     * Snap animation length in milliseconds.
     */
    private static final int SNAP_DURATION = 250;

    private final List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Read only by setItems and kept after use, so later setItems calls start there too.
     */
    private int initPosition;
    /**
     * Index last reported; settle compares against it so that only changes are reported.
     */
    private int selectedIndex;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private final int sidePadding;

    // Pixel offset of the wheel: row i is centred when scrollPos == i * itemHeight.
    private float scrollPos;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private boolean dragged;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFAFAFAF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize * 1.1f);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFC5C5C5);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        // Row height is 2.4 times the text size and at least 1 pixel, since scrollPos is divided
        // by it throughout.
        itemHeight = Math.max(1, (int) (textSize * 2.4f));
        sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows. The wheel moves to the initial position (0 unless set) and reports it.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Stops any running fling or snap so it cannot move the wheel off the new rows.
        scroller.forceFinished(true);
        // Measured width depends on the widest item.
        requestLayout();
        // An empty wheel resets to 0 without a report.
        if (this.items.isEmpty()) {
            selectedIndex = 0;
            scrollPos = 0;
            invalidate();
            return;
        }
        // Clamped into range, e.g. an init position of 7 with 5 items lands on 4.
        moveTo(initPosition);
    }

    /**
     * The index the next setItems starts on.
     */
    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    /**
     * Moves the wheel to the index at once and reports it.
     */
    public void setCurrentPosition(int position) {
        if (items.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        moveTo(position);
    }

    /**
     * The selected index, or -1 without items.
     */
    public int getCurrentPosition() {
        return items.isEmpty() ? -1 : selectedIndex;
    }

    public List<String> getItems() {
        // A copy, so changing it does not change the wheel.
        return new ArrayList<>(items);
    }

    /**
     * Unlike settle, this reports even when the index is unchanged.
     */
    private void moveTo(int position) {
        selectedIndex = clampIndex(position);
        scrollPos = selectedIndex * itemHeight;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selectedIndex);
        }
    }

    /**
     * Returns 0 with no items, because min gives -1 and max lifts it back to 0.
     */
    private int clampIndex(int index) {
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    /**
     * Scroll offset that centres the last row; it is 0 for zero or one item.
     */
    private float maxScroll() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the widest item in the larger centre paint, so the selected row always
        // fits.
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, centerPaint.measureText(item));
        }
        int width = (int) textWidth + 2 * sidePadding + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, linePaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, linePaint);
        if (items.isEmpty()) {
            return;
        }
        // Only rows that can reach the view are drawn, plus one spare on each side. Example:
        // scrollPos 240, itemHeight 48 and contentHeight 240 give first = floor(120 / 48) - 1 = 1
        // and last = ceil(360 / 48) + 1 = 9, capped at the last item.
        int first = Math.max(0, (int) Math.floor((scrollPos - contentHeight / 2f) / itemHeight) - 1);
        int last = Math.min(items.size() - 1, (int) Math.ceil((scrollPos + contentHeight / 2f) / itemHeight) + 1);
        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
        for (int i = first; i <= last; i++) {
            float rowCenter = centerY + i * itemHeight - scrollPos;
            float distance = Math.abs(rowCenter - centerY);
            Paint paint;
            // The row within half a row of the centre uses the centre paint.
            if (distance < itemHeight / 2f) {
                paint = centerPaint;
            } else {
                paint = textPaint;
                // Alpha falls linearly with distance but stops at 20%, i.e. 51 of 255. It is set
                // again for each row because textPaint is shared.
                float fade = 1f - Math.min(1f, distance / (contentHeight / 2f + itemHeight / 2f));
                paint.setAlpha((int) (255 * Math.max(0.2f, fade)));
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so this puts the text's vertical middle on rowCenter.
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(items.get(i), centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without items, or while disabled, touches go to the default View handling.
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                downY = lastY;
                dragged = false;
                if (getParent() != null) {
                    // Keeps parent views from taking the vertical drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement within the touch slop still counts as a tap.
                if (!dragged && Math.abs(y - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // Moving the finger up raises scrollPos and shows later rows; the result stays
                    // within 0 to maxScroll.
                    scrollPos = Math.max(0, Math.min(maxScroll(), scrollPos + lastY - y));
                    invalidate();
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated because an upward finger gives a negative velocity but must
                        // raise scrollPos.
                        fling(-velocity);
                    } else {
                        snapTo(Math.round(scrollPos / itemHeight));
                    }
                } else {
                    // A tap on a row above or below the middle moves that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Example: itemHeight 48 and a tap 100 px below centre give round(2.08) = 2,
                    // so the row two below is selected.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    snapTo(Math.round(scrollPos / itemHeight) + rows);
                }
                // The tracker is released after every gesture and obtained again on the next one.
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still ends on the nearest row.
                snapTo(Math.round(scrollPos / itemHeight));
                recycleTracker();
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(float velocity) {
        // The fling is bounded to 0..maxScroll.
        scroller.fling(0, (int) scrollPos, 0, (int) velocity, 0, 0, 0, (int) maxScroll());
        // The fling ends on a row.
        int finalIndex = clampIndex(Math.round((float) scroller.getFinalY() / itemHeight));
        // Example: a final Y of 1000 with itemHeight 48 rounds to row 21, so the fling stops at
        // 1008.
        scroller.setFinalY(finalIndex * itemHeight);
        postInvalidateOnAnimation();
    }

    private void snapTo(int index) {
        int target = clampIndex(index) * itemHeight;
        int start = (int) scrollPos;
        // Already on the row, so there is no animation and settle records it now.
        if (start == target) {
            scrollPos = target;
            settle();
            return;
        }
        // computeScroll moves scrollPos over SNAP_DURATION ms and calls settle when the snap ends.
        scroller.startScroll(0, start, 0, target - start, SNAP_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each step of the fling or snap becomes the new scrollPos.
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    private void settle() {
        int index = clampIndex(Math.round(scrollPos / itemHeight));
        // If the animation ended between rows, this snaps to the nearest one, and settle runs
        // again when that snap finishes.
        if (scrollPos != index * itemHeight) {
            snapTo(index);
            return;
        }
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        invalidate();
        // Reports only a change.
        if (changed && listener != null) {
            listener.onItemSelected(index);
        }
    }
}
