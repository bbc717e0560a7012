/*
 * Each FocusIndicator call stores a colour and invalidates the view, and onDraw then strokes a
 * rectangle just inside the view's bounds in that colour. The transparent colour, which clear
 * sets, means nothing is drawn.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Square focus frame drawn over the camera preview: white while focusing, green on success, red
 * on failure, nothing once cleared.
 */
public class FocusIndicatorView extends View implements FocusIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;

    public FocusIndicatorView(Context context) {
        this(context, null);
    }

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels, so the frame keeps the same physical thickness on
        // every screen density.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    private void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void showStart() {
        setColor(Color.WHITE);
    }

    @Override
    public void showSuccess() {
        setColor(Color.GREEN);
    }

    @Override
    public void showFail() {
        setColor(Color.RED);
    }

    public void clear() {
        setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Color.TRANSPARENT is 0, which is also the field's default, so a new view draws nothing
        // until showStart is called.
        if (color == Color.TRANSPARENT) {
            return;
        }
        paint.setColor(color);
        // The stroke is centred on the rectangle's edge, so insetting by half of it keeps the
        // whole line inside the view. With a 4 px stroke the rectangle runs from 2 to width minus
        // 2.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
