/*
 * Scrolls a single line of text to the left by redrawing it at a shrinking x offset, and stops
 * after two full passes. initScrollTextView resets the state and starts a java.util.Timer, and the
 * first onDraw after that fixes the step per tick. Every 25 ms the timer posts countTx to the UI
 * thread, which moves the text and invalidates the view. Each pass starts after a 2-second delay,
 * and when the second pass ends the timer is cancelled and the listener's scrollClose is called.
 * Detaching cancels the timer without a callback, and reattaching restarts it if a pass remains.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *自动滚动的textview
 */
public class AutoScrollTextView extends TextView {
    private float textLength = 0;
    /**
     * Horizontal draw offset of the text; it starts at 0 (the left edge) and goes negative as the
     * text scrolls out.
     */
    private float tx = 0;
    private float ty = 0;
    private Paint paint = null;
    private String text = "";
    private static final int SCROLL_TIME = 1000 * 6;
    private static final int PER_SCROLL_TIME = 1000 / 40;
    private boolean bInit = false;
    private float perMoveLenght = 0;
    private Timer timer;
    private int haveScrollTime = 0;
    /**
     * Completed passes; at 2, scrolling ends and onAttachedToWindow no longer restarts the timer.
     */
    private int nScrollCount = 0;
    private int nTimerCount = 0;
    private int nWidth = 0;
    private OnAutoScrollTextViewListener onAutoScrollTextViewListener;

    public AutoScrollTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancels the timer without notifying the listener; used on detach and between passes.
     */
    private void _close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void close() {
        _close();
        if (null != onAutoScrollTextViewListener) {
            onAutoScrollTextViewListener.scrollClose();
        }
    }

    /**
     * Runs on the UI thread once per tick. A pass ends when the right end of the text reaches x =
     * 0; for example, a textLength of 300 with a 1.5 px step takes 200 ticks, about 5 s. After the
     * first pass the timer is replaced, so the next pass again waits 2 s.
     */
    private void countTx() {
        tx -= perMoveLenght;
        nTimerCount++;
        // 重画
        invalidate();
        if (tx + textLength <= 0) {
            nScrollCount++;
            if (nScrollCount >= 2) {
                close();
            } else {
                haveScrollTime = 0;
                nTimerCount = 0;
                tx = 0;
                invalidate();
                _close();
                startTimer();
            }
        }
    }

    // 启动定时器
    private void startTimer() {
        // The TimerTask runs on the timer's own thread, so it posts countTx to the view's thread
        // instead of touching drawing state directly.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                post(new Runnable() {
                    public void run() {
                        countTx();
                    }
                });
            }
        };
        timer.schedule(task, 2000, PER_SCROLL_TIME);// 2秒后启动，每25ms执行一次
    }

    /**
     * Empty text is ignored and leaves any running scroll untouched. The step is reset to 0 here
     * and only recomputed on the next draw, so ticks before that draw move nothing.
     */
    public void initScrollTextView(WindowManager wm, String text, int textColor) {
        if ("".equals(text)) {
            return;
        }
        paint = getPaint();
        paint.setColor(textColor);
        this.text = text;
        bInit = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        perMoveLenght = 0; // 每次移动长度
        haveScrollTime = 0;
        nScrollCount = 0;
        textLength = paint.measureText(text);
        ty = getTextSize() + getPaddingTop();
        nTimerCount = 0;
        nWidth = 0;
        tx = 0;
        startTimer();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The step is the width of "000000" times 25/1000, so after 40 ticks (one second) the text
        // has moved one six-digit width, and the speed scales with text size.
        if (bInit) {
            nWidth = getWidth();
            bInit = false;
            // 计算每次定时移动的长度
            perMoveLenght = paint.measureText("000000") / 1000 * PER_SCROLL_TIME;
        }
        canvas.drawText(text, tx, ty, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume an unfinished scroll that was halted when the view left its window.
        if (timer == null && paint != null && nScrollCount < 2) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        _close();
        super.onDetachedFromWindow();
    }

    public interface OnAutoScrollTextViewListener {
        void scrollClose();
    }

    public void setOnAutoScrollTextViewListener(OnAutoScrollTextViewListener onAutoScrollTextViewListener) {
        this.onAutoScrollTextViewListener = onAutoScrollTextViewListener;
    }

}
