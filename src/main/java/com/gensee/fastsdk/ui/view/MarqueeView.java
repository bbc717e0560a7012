/*
 * Scrolls one line of text right to left across a RelativeLayout at a random height, starting each
 * pass at a fresh height. restartAnim posts measurement, positioning and animation start so they
 * run after layout has set measured sizes. startAnim runs a linear ValueAnimator, and
 * updateTextView turns each value into margins. Right-aligned params move the text in from the
 * right edge, and left-aligned params carry it out past the left edge. When a pass ends, a new
 * height is picked and another pass begins.
 */
package com.gensee.fastsdk.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class MarqueeView extends RelativeLayout {

    private String mText;

    private int mTopMargin;

    private int txtWidth;
    private int txtHeight;

    private float mSpeed = 1f;

    private TextView mTextView;

    private ValueAnimator anim;

    private LayoutParams rightParams;
    private LayoutParams leftParams;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.RED);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(context, 14));
        mTextView.setSingleLine();
        addView(mTextView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Integer division happens before the float division by speed. With density 1, width 400, text
     * width 200 and speed 1, the result is 600*10000/400/1 = 15000 ms, so about 400 dp every 10
     * seconds.
     */
    private long changeSpeedToDuration() {
        return (long) ((txtWidth + getMeasuredWidth()) * 10000
                / dp2px(getContext(), 400) / mSpeed);
    }

    /**
     * Picks a new random top margin and places the text just beyond the right edge;
     * leftParams is prepared for the part of the run past the left edge.
     */
    private void changePosition() {
        getNewTopMargin();
        rightParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A negative right margin equal to the text width places the text just past the right
        // edge, where every pass starts.
        rightParams.rightMargin = -txtWidth;
        rightParams.topMargin = mTopMargin;
        mTextView.setLayoutParams(rightParams);

        leftParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.leftMargin = 0;
        leftParams.topMargin = mTopMargin;
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void getNewTopMargin() {
        // nextInt needs a positive bound, so the view must be taller than the text. The margin
        // then falls between 0 and height minus text height minus one.
        mTopMargin = new Random().nextInt(getMeasuredHeight() - txtHeight);
    }

    private void measureTxt() {
        TextPaint paint = mTextView.getPaint();
        String str = mText;
        txtWidth = (int) paint.measureText(str);
        txtHeight = mTextView.getMeasuredHeight();
    }

    private void startAnim() {
        stopAnim();
        if (null == mTextView || TextUtils.isEmpty(mText)) {
            return;
        }
        // The animated value counts pixels travelled. View width plus text width takes the text
        // from fully hidden on the right to fully hidden on the left.
        anim = ValueAnimator.ofInt(0, getMeasuredWidth() + txtWidth);
        anim.setDuration(changeSpeedToDuration());
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateTextView((Integer) animation.getAnimatedValue());
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Repeating here instead of through a repeat count gives each pass a new random
                // height.
                changePosition();
                startAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    private void stopAnim() {
        if (null != anim) {
            anim.cancel();
            anim.removeAllUpdateListeners();
            anim.removeAllListeners();
            anim = null;
        }
    }

    private void updateTextView(int num) {
        // Take width 400 and text width 200. At num 0 the right margin is -200, hidden on the
        // right. At num 399 it is 199, with the text starting at x=1. At num 400 the left margin
        // is 0, and at num 600 it is -200, hidden on the left.
        if (num >= getMeasuredWidth()) {
            leftParams.leftMargin = -(num - getMeasuredWidth());
            mTextView.setLayoutParams(leftParams);
        } else {
            rightParams.rightMargin = num - txtWidth;
            mTextView.setLayoutParams(rightParams);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restartAnim();
    }

    public void restartAnim() {
        stopAnim();
        if (null == mTextView || TextUtils.isEmpty(mText)) {
            return;
        }
        // Posting defers measureTxt until after the pending layout, so measured width and height
        // are set.
        post(new Runnable() {

            @Override
            public void run() {
                measureTxt();
                changePosition();
                startAnim();
            }
        });
    }

    public void setText(String text) {
        setText(text, 100);
    }

    public void setText(String text, int maxLength) {
        if (!TextUtils.isEmpty(text)) {
            // Text longer than maxLength is cut to its first maxLength characters; with the
            // default of 100, a 150-character text keeps 100.
            if (text.length() > maxLength) {
                text = text.substring(0, maxLength);
            }
        }
        mText = text;
        mTextView.setText(mText);
        restartAnim();
    }

    /*
     * default:1
     */
    public void setSpeed(float mSpeed) {
        // The speed is read only when a pass starts, so a change takes effect on the next pass or
        // restart.
        this.mSpeed = mSpeed;
    }

    public void setTextSize(int textSize) {
        // This overload uses TextView's default sp unit, whereas init sets the size in pixels.
        mTextView.setTextSize(textSize);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }
}
