/*
 * Draws a countdown ring made of a background arc, a progress arc growing from startAngle,
 * centered mm:ss text and a dot at the end of the progress arc. startAnimWithDuration drives a
 * linear ValueAnimator from the given seconds down to 0. Each update formats the remaining time,
 * reports it to the listener, turns elapsed time into progressSweepAngle and invalidates the view,
 * and onDraw renders from those fields. onMeasure forces a square and sets the arc bounds that
 * both the drawing and the dot position rely on.
 */
package com.gensee.glivesdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * 倒计时圆形动画
 */
public class CircleBarView extends View {

    private float progressNum;
    private float maxNum;
    private float barWidth;
    private RectF mRectF;
    private int progressColor;
    private int bgColor;
    private Paint progressPaint;
    private Paint bgPaint;
    private float sweepAngle;
    private float startAngle;
    private boolean isShowText;//是否显示剩余时间文字
    private int textColor;//文字颜色
    private Paint textPaint;
    private float textSize;//文字大小
    private String mRemainTimeText = "";
    private String mTimeStr = "";

    // 动画相关
    private ValueAnimator anim;
    private int maxTime;
    /**
     * Remaining seconds from the last animator update; getTimerStr compares the new value against
     * it before it is overwritten.
     */
    private float mRemainTime;
    private int circleRadius;
    private Paint circlePaint;
    private Paint circleStrokePaint;
    /**
     * Degrees of the progress arc, from 0 at the start to sweepAngle when the countdown reaches 0.
     */
    private float progressSweepAngle;
    private int ciclrStrokeRadius;
    private int outMargin;

    private int defaultSize;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Returns the cached string when the new value falls in the same whole minute and second as
     * mRemainTime, so most frames within one second reuse mTimeStr. Otherwise both parts are
     * zero-padded to two digits: 65.4 gives 1 and 5, so "01:05". Minutes of 100 or more print all
     * their digits.
     */
    private String getTimerStr(float time) {
        int minutes = (int) (mRemainTime / 60);
        int seconds = (int) (mRemainTime % 60);

        int minutes4 = (int) (time / 60);
        int seconds4 = (int) (time % 60);

        if (minutes == minutes4 && seconds == seconds4 && !TextUtils.isEmpty(mTimeStr)) {
            return mTimeStr;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (minutes4 < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minutes4);
        stringBuilder.append(":");

        if (seconds4 < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(seconds4);
        mTimeStr = stringBuilder.toString();

        return mTimeStr;
    }

    /**
     * Reads styled attributes with defaults. The bar width and text size defaults are converted
     * from dp, while the dot radius and its stroke width are plain integers used directly as
     * pixels.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.gl_GS_CircleBarView);
        progressColor = array.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_progress_color, Color.parseColor("#2F9AFF"));
        bgColor = array.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_bg_color, Color.parseColor("#4F5466"));
        startAngle = array.getFloat(R.styleable.gl_GS_CircleBarView_gl_cbv_start_angle, 270);
        sweepAngle = array.getFloat(R.styleable.gl_GS_CircleBarView_gl_cbv_sweep_angle, 360);
        barWidth = array.getDimension(R.styleable.gl_GS_CircleBarView_gl_cbv_bar_width, GenseeUtils.dp2px(context, 10));
        circleRadius = array.getInteger(R.styleable.gl_GS_CircleBarView_gl_cbv_radius, 18);
        ciclrStrokeRadius = array.getInteger(R.styleable.gl_GS_CircleBarView_gl_cbv_stroke_radius, 15);
        isShowText = array.getBoolean(R.styleable.gl_GS_CircleBarView_gl_cbv_isShowText, true);
        textColor = array.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_textColor, Color.BLUE);
        textSize = array.getDimension(R.styleable.gl_GS_CircleBarView_gl_cbv_textSize, GenseeUtils.dp2px(context, 18));
        array.recycle();
        progressNum = 0;
        maxNum = 100;

        defaultSize = GenseeUtils.dp2px(context, 100);
        mRectF = new RectF();
        outMargin = GenseeUtils.dp2px(getContext(), 4);

        // The progress arc uses round caps and the background uses square caps, so the ends of the
        // progress arc look rounded over the background ring.
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(barWidth);
        bgPaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        // 初始化画光点
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The dot is drawn twice at the same radius: first a fill in the background color, then a
        // stroke in the progress color, which gives it a colored rim.
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(bgColor);
        circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(ciclrStrokeRadius);
        circlePaint.setStrokeWidth(ciclrStrokeRadius);
        circleStrokePaint.setColor(progressColor);
    }

    /**
     * Follows the usual measure-spec rule: EXACTLY uses the given size, AT_MOST caps the default
     * at the limit, and UNSPECIFIED keeps the default. For example, a 100dp default under AT_MOST
     * 80dp yields 80dp.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both arcs share mRectF, so they stay concentric; the progress arc is drawn second so it
        // sits on top.
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint); //背景进度条
        canvas.drawArc(mRectF, startAngle, progressSweepAngle, false, progressPaint); //内部当前进度条
        // 获取文字的宽度之类
        float textWidth = textPaint.measureText(mRemainTimeText);
        int textStart = (int) (canvas.getWidth() / 2 - textWidth / 2);
        // ascent is negative and descent positive, so subtracting half their sum from the center
        // puts the baseline where the glyphs are vertically centered.
        int correctTop = (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        if (isShowText) {
            canvas.drawText(mRemainTimeText, textStart, correctTop, textPaint); //剩余时间
        }

        // 画光点
        float width = getWidth() / 2;
        // The view is square after onMeasure, so half the width is the center, and this radius
        // equals the arc's radius in mRectF.
        float height = getHeight() / 2;
        float radius = width - barWidth / 2 - outMargin;
        // Canvas angles run clockwise from 3 o'clock in the y-down frame, so cos and sin of this
        // angle give the end of the arc. With startAngle 270 (the top) and 90 degrees of progress,
        // the dot sits at 360, the right edge.
        float currentAngle = startAngle + progressSweepAngle;
        float cx = (float) (width + radius * Math.cos(currentAngle * Math.PI / 180));
        float cy = (float) (height + radius * Math.sin(currentAngle * Math.PI / 180));
        canvas.drawCircle(cx, cy, circleRadius, circlePaint);
        canvas.drawCircle(cx, cy, circleRadius, circleStrokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = measureSize(defaultSize, heightMeasureSpec);
        int width = measureSize(defaultSize, widthMeasureSpec);
        // Only the smaller side is used, so the ring stays circular. The arc bounds are inset by
        // half the bar width plus outMargin so the stroke stays inside the view; below twice the
        // bar width the previous bounds are kept.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        if (min >= barWidth * 2f) {
            mRectF.set(barWidth / 2 + outMargin, barWidth / 2 + outMargin,
                    min - barWidth / 2 - outMargin, min - barWidth / 2 - outMargin);
        }
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * 开始倒计时动画
     *
     * @param time 倒计时秒数
     */
    public void startAnimWithDuration(int time, final AnimatorSimpleListener listener) {
        // Any previous animation is stopped first, so its listeners get no further updates. The
        // duration is time seconds in milliseconds, and the values run from time down to 0.
        stopAnim();
        maxTime = time;
        anim = ValueAnimator.ofFloat(time, 0);
        anim.setDuration(time * 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The text is computed before mRemainTime changes, which is what lets getTimerStr
                // detect an unchanged second.
                mRemainTimeText = getTimerStr(value);
                if (null != listener) {
                    listener.onTimeTextUpdate(mRemainTimeText);
                }
                mRemainTime = value;
                // Example: maxTime 60 with 45 seconds left gives 15/60 × 360 = 90 degrees.
                progressSweepAngle = (maxTime - mRemainTime) / maxTime * sweepAngle;
                invalidate();
            }
        });
        if (null != listener) {
            // Registered as an Animator listener, so it receives the start, end and cancel
            // callbacks in addition to the text updates.
            anim.addListener(listener);
        }
        anim.start();
    }

    /**
     * Calling cancel on a running animator delivers the cancel and end callbacks to listeners
     * before they are removed. The field is then cleared, so a later call does nothing.
     */
    public void stopAnim() {
        if (null != anim) {
            anim.cancel();
            anim.removeAllUpdateListeners();
            anim.removeAllListeners();
            anim = null;
        }
    }

    /**
     * 这个类只实现这个有用
     */
    public static abstract class AnimatorSimpleListener implements Animator.AnimatorListener {
        /**
         * Called with the mm:ss text on each update. onAnimationEnd is left unimplemented, so
         * subclasses must supply it as well.
         */
        public abstract void onTimeTextUpdate(String timeText);

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
