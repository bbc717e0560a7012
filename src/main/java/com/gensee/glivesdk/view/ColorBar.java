/*
 * Draws a rounded bar of eight equal color segments with a draggable thumb, and reports the color
 * under the thumb to a listener. The constructor loads the colors and calls resetValue; onMeasure
 * and onSizeChanged set the bar length to the view size minus thumbPopRadius at each end. Touches
 * move currentThumbOffset along the bar axis (X when mOrientation is VERTICAL, else Y) and
 * invalidate; onDraw then draws and notifies. On release a Timer thread slides the thumb to its
 * segment's center, sharing timer, index and currentThumbOffset with the UI thread under this
 * object's monitor.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.utils.GenseeLog;

import java.util.Timer;
import java.util.TimerTask;

public class ColorBar extends View {
    private static final String TAG = "ColorBar";

    private int barStartX;
    private int barStartY;
    /**
     * Corner radius in pixels for both the bar and the thumb; the constructor replaces this
     * default with a dimension resource.
     */
    private int CORNER_RADIUS = 16;

    /**
     * Segment colors from first to last along the bar; getCurrentColor and initTimer map an offset
     * to one of these eight indexes.
     */
    private int[] COLORS = new int[8];
    private int barWidth;
    private int barHeight = 30;
    private int thumbWidthRadius = 0;
    private int thumbHeigthRadius = 0;
    private int currentThumbOffset = 0;
    /**
     * Blank margin before and after the bar along its axis, so the thumb can reach either end
     * without being clipped.
     */
    private int thumbPopRadius = 0;
    private int currentColor;
    Paint thumbPaint = new Paint();
    private static final int STATUS_INIT = 0;
    private static final int STATUS_SEEK = 1;
    private static final int STATUS_UP = 2;

    /**
     * Drawing state of this bar. resetValue or a touch on this bar changes how it draws next.
     */
    private int status;
    ColorChangeListener colorChangeListener;
    private Timer timer = null;
    /**
     * VERTICAL lays the bar along the X axis, using barWidth as its length and barHeight as its
     * thickness; any other value swaps the two.
     */
    private int mOrientation = LinearLayout.VERTICAL;

    public interface ColorChangeListener {
        void colorChange(int color, int offset, boolean seeking);
    }

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        CORNER_RADIUS = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_radius);
        COLORS[0] = getContext().getResources().getColor(R.color.gl_pen_black);
        COLORS[1] = getContext().getResources().getColor(R.color.gl_pen_red);
        COLORS[2] = getContext().getResources().getColor(R.color.gl_pen_green);
        COLORS[3] = getContext().getResources().getColor(R.color.gl_pen_rose_red);
        COLORS[4] = getContext().getResources().getColor(R.color.gl_pen_blue);
        COLORS[5] = getContext().getResources().getColor(R.color.gl_pen_yellow);
        COLORS[6] = getContext().getResources().getColor(R.color.gl_pen_orange);
        COLORS[7] = getContext().getResources().getColor(R.color.gl_pen_coffee);
        resetValue();
        invalidate();
    }

    /**
     * Linear interpolation from s to e at step i of n, with integer division, e.g. ave(0, 100, 10,
     * 3) = 30.
     */
    private int ave(int s, int e, int n, int i) {
        return s + (e - s) * i / n;
    }

    /**
     * Stops the snap animation and resets its step counter so the next animation starts from step
     * 0; synchronized because the timer task calls it from its own thread.
     */
    private synchronized void cancelTimer() {
        if (null != timer) {
            index = 0;
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Fills the whole rounded bar once with a default Paint, then for each segment clips to its
     * slice and redraws the full rounded shape in that color. Only the two outer ends are
     * therefore rounded, while inner segments meet with straight edges. Example: barWidth 400
     * gives step 50, so segment 2 covers barStartX+100 to barStartX+150.
     */
    private void drawBar(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight), CORNER_RADIUS,
                CORNER_RADIUS, paint);
        float step = COLORS.length;
        if (mOrientation == LinearLayout.VERTICAL) {
            step = barWidth / step;
            for (int i = 0; i < COLORS.length; i++) {

                canvas.save();
                canvas.clipRect(new RectF(barStartX + i * step, barStartY, barStartX + (i + 1) * step, barStartY + barHeight));
                paint.setColor(COLORS[i]);
                canvas.drawRoundRect(new RectF(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight),
                        CORNER_RADIUS, CORNER_RADIUS, paint);
                canvas.restore();
            }
        } else {
            step = barHeight / step;
            for (int i = 0; i < COLORS.length; i++) {

                canvas.save();

                canvas.clipRect(new RectF(barStartX, barStartY + i * step, barStartX + barWidth, barStartY + (i + 1) * step));
                paint.setColor(COLORS[i]);
                canvas.drawRoundRect(new RectF(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight),
                        CORNER_RADIUS, CORNER_RADIUS, paint);
                canvas.restore();
            }
        }

    }

    /**
     * Fills the thumb in the current color, then draws a 2px white outline over the same
     * rectangle.
     */
    private void drawThumb(Canvas canvas) {
        thumbPaint.setColor(currentColor);
        thumbPaint.setStrokeWidth(2f);
        thumbPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(getThumbRect(), CORNER_RADIUS, CORNER_RADIUS, thumbPaint);

        Paint thumbBoard = new Paint();
        thumbBoard.setStyle(Paint.Style.STROKE);
        thumbBoard.setStrokeWidth(2f);
        thumbBoard.setColor(Color.WHITE);

        canvas.drawRoundRect(getThumbRect(), CORNER_RADIUS, CORNER_RADIUS, thumbBoard);
    }

    /**
     * Maps the thumb position to a segment. Example: length 400, thumbPopRadius 20, step 50;
     * offset 130 gives (130-20)/50 = 2.2, so COLORS[2]. The maximum offset 420 gives 8, which is
     * clamped to 7.
     */
    private int getCurrentColor() {
        int current = 0;
        int length = mOrientation == LinearLayout.VERTICAL ? barWidth : barHeight;
        int diff = thumbPopRadius;
        float step = (float) length / COLORS.length;
        current = (int) ((currentThumbOffset - diff) / step);
        current = (current > COLORS.length - 1) ? COLORS.length - 1 : current;
        return COLORS[current];
    };

    /**
     * The thumb is centered on currentThumbOffset along the bar and on the bar's middle line
     * across it.
     */
    private RectF getThumbRect() {
        if (mOrientation == LinearLayout.VERTICAL) {
            return new RectF(currentThumbOffset - thumbWidthRadius, barStartY + barHeight / 2 - thumbHeigthRadius,
                    currentThumbOffset + thumbWidthRadius, barStartY + barHeight / 2 + thumbHeigthRadius);
        } else {
            return new RectF(barStartX + barWidth / 2 - thumbWidthRadius,
                    currentThumbOffset - thumbHeigthRadius, barStartX + barWidth / 2 + thumbWidthRadius,
                    currentThumbOffset + thumbHeigthRadius);
        }
    }

    // Animates the thumb in ten steps to the center of the color segment it was released on.
    private synchronized void initTimer() {
        // Uses the same segment index as getCurrentColor. Example: length 400, thumbPopRadius 20,
        // offset 130 gives segment 2 and center 20 + 100 + 25 = 145, so centerAbs is 15.
        int length = mOrientation == LinearLayout.VERTICAL ? barWidth : barHeight;
        int diff = thumbPopRadius;
        float step = (float) length / COLORS.length;
        int current = (int) ((currentThumbOffset - diff) / step);
        current = (current > COLORS.length - 1) ? COLORS.length - 1 : current;
        final int center = (int) (diff + current * step + step / 2);
        final int centerAbs = Math.abs(center - currentThumbOffset);
        final int currentPosition = currentThumbOffset;
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Each task checks it still belongs to the current timer, so a task from a replaced timer
        // that is already running leaves the thumb alone.
        final Timer owner = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (ColorBar.this) {
                    if (timer != owner) {
                        return;
                    }
                    if (currentPosition > center) {
                        index++;
                        if (index > 10) {
                            cancelTimer();
                            return;
                        }
                        // Moves a tenth of the distance per tick from the release point, so step
                        // 10 lands exactly on center and step 11 stops the timer. Example: 130 +
                        // 15*5/10 = 137 at step 5.
                        currentThumbOffset = currentPosition - centerAbs * index / 10;
                    } else if (currentPosition < center) {
                        index++;
                        if (index > 10) {
                            cancelTimer();
                            return;
                        }
                        currentThumbOffset = currentPosition + centerAbs * index / 10;
                    } else {
                        // The thumb already sits on the center, so no frames are needed.
                        cancelTimer();
                        return;
                    }
                }
                // Runs on the timer thread, so it must use postInvalidate rather than invalidate;
                // each redraw in STATUS_UP notifies the listener again with seeking false.
                postInvalidate();
            }
        },10, 10);

    }

    private int index = 0;

    /**
     * Depends on thumbPopRadius being loaded first. The thumb radii come from dimens and are
     * swapped for the other orientation. The bar is offset across its axis so that its middle line
     * sits at the thumb radius, which places the thumb's edge at the view's edge.
     */
    private void initValue() {
        if (mOrientation == LinearLayout.VERTICAL) {
            thumbWidthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_width_radius);
            thumbHeigthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_height_radius);
            barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_height);
            barStartX = thumbPopRadius;
            barStartY = thumbHeigthRadius - barHeight / 2;
        } else {
            thumbWidthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_height_radius);
            thumbHeigthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_width_radius);
            barWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_height);
            barStartX = thumbWidthRadius - barWidth / 2;
            barStartY = thumbPopRadius;
        }
    }

    /**
     * Returns the spec size whatever its mode, so the view always takes the full size its parent
     * offers.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return specSize;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return specSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (status) {
            case STATUS_SEEK:
                drawBar(canvas);
                // In STATUS_SEEK the color is computed after the bar is drawn but before the thumb
                // is drawn, so the thumb is painted in the color under it.
                currentColor = getCurrentColor();
                drawThumb(canvas);
                if (colorChangeListener != null) {
                    colorChangeListener.colorChange(currentColor, currentThumbOffset, true);
                }
                break;
            case STATUS_UP:
                currentColor = getCurrentColor();
                drawBar(canvas);
                drawThumb(canvas);
                if (colorChangeListener != null) {
                    colorChangeListener.colorChange(currentColor, currentThumbOffset, false);
                }
                break;
            // Places the thumb at the middle of the first segment, which replaces the offset set
            // by resetValue. Example: thumbPopRadius 20 and length 400 give 20 + 400/8/2 = 45. The
            // listener is not called in this state.
            case STATUS_INIT:
                currentThumbOffset = thumbPopRadius
                        + (mOrientation == LinearLayout.VERTICAL ? barWidth : barHeight) / COLORS.length / 2;
                drawBar(canvas);

                drawThumb(canvas);
                break;
            default:
                break;
        }
        GenseeLog.i("onDraw", "event.getAction() = " + status + " currentThumbOffset = " + currentThumbOffset);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        if (mOrientation == LinearLayout.VERTICAL) {
            // Only the bar length follows the view size; its thickness comes from initValue.
            barWidth = width - thumbPopRadius * 2;
        } else {
            barHeight = height - thumbPopRadius * 2;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        GenseeLog.d(TAG, "onSizeChanged w = " + w + " h = " + h + " mOrientation = " + mOrientation);

        if (mOrientation == LinearLayout.VERTICAL) {
            barWidth = w - thumbPopRadius * 2;
        } else {
            barHeight = h - thumbPopRadius * 2;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The offset is clamped to [thumbPopRadius, thumbPopRadius + bar length], so
        // getCurrentColor never sees a negative index.
        if (mOrientation == LinearLayout.VERTICAL) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any snap animation still running, so the timer cannot move
                    // the thumb away from the finger.
                    cancelTimer();
                    currentThumbOffset = (int) event.getX();
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }
                    if (currentThumbOffset >= barWidth + thumbPopRadius) {
                        currentThumbOffset = barWidth + thumbPopRadius;
                    }
                    status = STATUS_SEEK;
                    break;
                // ACTION_UP and ACTION_CANCEL both end the drag: the bar switches to STATUS_UP and
                // the thumb snaps to its segment center.
                case MotionEvent.ACTION_UP:
                    status = STATUS_UP;
                    initTimer();
                    break;
                // Moves keep the STATUS_SEEK set on ACTION_DOWN, so each redraw reports seeking
                // true.
                case MotionEvent.ACTION_MOVE:
                    currentThumbOffset = (int) event.getX();
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }

                    if (currentThumbOffset >= barWidth + thumbPopRadius) {
                        currentThumbOffset = barWidth + thumbPopRadius;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    status = STATUS_UP;
                    initTimer();
                    break;
                default:
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelTimer();
                    currentThumbOffset = (int) event.getY();
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }

                    if (currentThumbOffset >= barHeight + thumbPopRadius) {
                        currentThumbOffset = barHeight + thumbPopRadius;
                    }
                    status = STATUS_SEEK;
                    break;
                case MotionEvent.ACTION_UP:
                    status = STATUS_UP;
                    initTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentThumbOffset = (int) event.getY();
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }

                    if (currentThumbOffset >= barHeight + thumbPopRadius) {
                        currentThumbOffset = barHeight + thumbPopRadius;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    status = STATUS_UP;
                    initTimer();
                    break;
                default:
                    break;
            }
        }

        GenseeLog.i("onTouchEvent", "event.getAction() = " + event.getAction() + " currentThumbOffset = "
                + currentThumbOffset);
        invalidate();
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    /**
     * Must run before the first draw; thumbPopRadius is loaded here, before initValue uses it, and
     * the state returns to STATUS_INIT, in which the listener is not notified.
     */
    public void resetValue() {
        currentColor = COLORS[0];
        status = STATUS_INIT;
        thumbPopRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_radius);
        initValue();
        currentThumbOffset = mOrientation == LinearLayout.VERTICAL ? thumbWidthRadius : thumbHeigthRadius;
    }

    public void setOnColorChangerListener(
            ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    /**
     * Recomputes the thumb and thickness for the new axis; the length along that axis is only set
     * by onMeasure or onSizeChanged.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        GenseeLog.d(TAG, "setOrientation mOrientation = " + mOrientation);
        initValue();
        invalidate();
    }
}
