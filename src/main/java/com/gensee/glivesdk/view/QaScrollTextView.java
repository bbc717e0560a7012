/*
 * A TextView that scrolls its text from right to left when the text is wider than the view, and
 * draws it still at the left edge otherwise. initScrollTextView must be called first: it sets the
 * text, colour and baseline and marks the state for the next onDraw. That first draw starts a
 * Timer whose thread posts countTx to the UI thread every 150 ms, and close stops it.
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

public class QaScrollTextView extends TextView {
    private float textLength = 0f;
    private float tx = 0;
    private float ty = 0;
    private Paint paint = null;
    private String text = "";
    // 利用Timer对滚动进行控制
    private Timer timer;
    private boolean bInit = false;
    // 每次移动距离
    private int perMoveLenght = 0;
    private static final int PER_SCROLL_TIME = 150;
    private int haveScrollTime = 0;
    private static final int SCROLL_TIME = 6000;

    public QaScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on the UI thread once per tick. After 40 ticks, or 6000 ms, the text position returns
     * to the right edge and the cycle repeats.
     */
    private void countTx() {// 循环滚动公式
        haveScrollTime += PER_SCROLL_TIME;
        tx -= perMoveLenght;
        invalidate();
        if (haveScrollTime >= SCROLL_TIME) {
            haveScrollTime = 0;
            tx = this.getWidth();
        }

    }

    /**
     * Cancels the scroll timer, which otherwise keeps posting updates to the view.
     */
    public void close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initScrollTextView(WindowManager windowsManager, String txt,
                                   int color) {
        paint = getPaint();
        paint.setColor(color);
        this.text = txt;
        bInit = true;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        perMoveLenght = 0;
        haveScrollTime = 0;
        textLength = paint.measureText(text);
        // The baseline sits one text size below the top padding.
        ty = getTextSize() + getPaddingTop();

        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (textLength > this.getWidth()) {
            if (bInit) {
                tx = this.getWidth();
                bInit = false;
                // The step length makes the text travel its own length plus the view width in 40
                // ticks. For example, 800 px of text in a 400 px view gives (int)1200 / 40, which
                // is 30 px per tick. Integer division can leave the text slightly short of fully
                // off-screen before the reset.
                perMoveLenght = (int) (textLength + this.getWidth()) / (SCROLL_TIME / PER_SCROLL_TIME);
                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                // The timer thread only posts countTx, so tx and invalidate are changed on the UI
                // thread.
                timer.schedule(new TimerTask() {
                                   public void run() {
                                       post(new Runnable() {
                                           public void run() {
                                               countTx();
                                           }
                                       });
                                   }
                               }, PER_SCROLL_TIME,

                        PER_SCROLL_TIME);
            }
            canvas.drawText(text, tx, ty, paint);// 绘制文字
        } else {
            canvas.drawText(text, 0f, ty, paint);
        }

        super.onDraw(canvas);
    }

}
