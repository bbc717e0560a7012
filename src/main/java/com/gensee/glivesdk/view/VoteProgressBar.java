/*
 * Animates a progress bar toward a new percentage in steps posted every 20 ms. setProgress turns
 * the value into a percent, forces the maximum to 100, resets the step counter and bumps a run
 * number before starting showProgress. Each step sets the base progress until the target is
 * reached, and steps left over from an older run see the changed number and stop.
 */
package com.gensee.glivesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressLint("DrawAllocation")
public class VoteProgressBar extends ProgressBar {

    private String text;
    private Paint paint;
    private int nCount = 1;
    private float fPercent = 0.00f;
    private int nProgress = 0;
    /**
     * Run number captured by each posted step; a step whose captured number no longer matches
     * returns without drawing.
     */
    private int nRun = 0;
    private final static int TOTAL_TIME = 1000;
    private final static int PER_TIME = 50;

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();

    }

    public VoteProgressBar(Context context) {
        super(context);
        initText();
    }

    /**
     * 初始化文字
     */
    private void initText() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    /**
     * 设置文字内容
     */
    private void setText(int progress) {
        // For example, progress 3 with max 8 gives 37.5, stored as "37%"; a max of 0 gives "0%".
        float num = getMax() > 0 ? (progress * 1.0f / getMax()) * 100 : 0;
        text = (int) num + "" + "%";
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        final int run = nRun;
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (run != nRun)
                    return;
                // Each step shows fPercent × nCount × nProgress, capped at nProgress. For nProgress
                // 50, fPercent is 0.025, so step n shows 1.25n and reaches 50 at n = 40.
                int current = Math.min((int) (fPercent * nCount * nProgress), nProgress);
                // Calls the base setProgress, because this class's override would restart the
                // animation.
                VoteProgressBar.super.setProgress(current);
                ++nCount;
                if (current < nProgress)
                    showProgress();
            }
        }, 20);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        if (getMax() == 0) {
            setMax(100);
        }
        // After the first call the max stays 100, so later values are already taken as
        // percentages; 3 of 8 gives 300 / 8 = 37 by integer division.
        nProgress = progress * 100 / getMax();
        setMax(100);
        fPercent = ((float) nProgress / (float) getMax()) / (TOTAL_TIME/PER_TIME);
        nCount = 1;
        ++nRun;
        showProgress();
    }
}
