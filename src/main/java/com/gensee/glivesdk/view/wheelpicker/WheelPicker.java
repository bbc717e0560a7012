/*
 * Draws a looping vertical list of the items' string values and turns touch drags into one pixel
 * offset. Moves change the offset directly; a release either starts a fling on the Scroller or
 * snaps. computeScroll copies the Scroller position into the offset each frame and snaps once it
 * stops. snap either animates to the nearest item boundary or, when already on one, maps the
 * offset to an index modulo the data size and notifies the listener. onDraw derives the visible
 * rows from the same offset.
 */
package com.gensee.glivesdk.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless vertical wheel of texts. The item in the middle is the selected one; it starts at the
 * first item, and after a drag or fling the wheel snaps to an item and reports it if it changed.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private List data = new ArrayList();
    /** Scrolled distance in pixels; item i is centred when offset is i item heights. */
    private int offset;
    private float lastY;
    private int selectedPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Null becomes an empty list; the reset of offset and selection does not call the listener.
     */
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        scroller.forceFinished(true);
        offset = 0;
        selectedPosition = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private int itemHeight() {
        // Five rows share the view height, so a 500 px view gives 100 px rows. The floor of 1
        // keeps snap and onDraw from dividing by zero before layout.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textSize = (int) paint.getTextSize();
        setMeasuredDimension(resolveSize(textSize * 4, widthMeasureSpec),
                resolveSize(textSize * 2 * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up (y falling) raises the offset, bringing later items to the
                // centre.
                offset += (int) (lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; only releases faster than 300 fling, and
                // slower ones snap at once.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > 300) {
                    // The offset runs opposite to the finger, hence -velocity; limits at half the
                    // int range leave the fling practically unbounded.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            // On the last frame snap sees the final position. After a fling it usually starts a
            // short snap scroll, whose own end calls snap again, and that call reports.
            if (scroller.isFinished()) {
                snap();
            }
            invalidate();
        }
    }

    /**
     * Scrolls to the nearest item, or reports the selection once the wheel rests on one.
     */
    private void snap() {
        int h = itemHeight();
        // Rounds to the nearest multiple: an offset of 260 with 100 px rows gives 300, so a 40 px
        // scroll over 200 ms follows.
        int target = Math.round((float) offset / h) * h;
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset, 200);
            invalidate();
            return;
        }
        if (data.isEmpty()) {
            return;
        }
        // The offset is an exact multiple of h here. Negative offsets wrap: -100 / 100 = -1, and
        // floorMod(-1, 5) = 4.
        int position = Math.floorMod(offset / h, data.size());
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = data.size();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        // floorDiv keeps rest in 0..h-1 for negative offsets: offset -30 with h 100 gives base -1
        // and rest 70, placing item base+1 30 px below the centre.
        int base = Math.floorDiv(offset, h);
        int rest = offset - base * h;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, paint);
        canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, paint);
        // Three rows each side of the centre, one more than fit, so rows partly scrolled into view
        // are drawn too.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            float y = cy + i * h - rest;
            float distance = Math.abs(y - cy) / h;
            // The centre item is dark; the others fade towards the edges.
            paint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
            // Alpha drops by a third per row away from the centre and never below 20%: one row off
            // gives 170.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / half)));
            String text = String.valueOf(data.get(Math.floorMod(base + i, count)));
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on y.
            canvas.drawText(text, cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
