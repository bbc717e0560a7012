/*
 * Draws one filled circle in the paint color at a position along one edge, to preview a chosen
 * brush color. setCurrentColorAndPosition sets visibility, color and position together and
 * redraws. setOrientation chooses whether the position runs along the x axis (portrait) or the y
 * axis (any other orientation).
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 长按涂抹 展示画笔颜色
 */
public class CircleView extends View {
    private Paint circlePaint;
    private int currentPosition = 0;
    private int currentColor = 0;
    private int circleRadius = 0;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //初始化画笔
        circlePaint = new Paint();
        circlePaint.setColor(currentColor);
        circlePaint.setStyle(Paint.Style.FILL);

        // The radius is a pixel size from a dimension resource, and it is also the circle's fixed
        // offset from the edge.
        circleRadius = context.getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the position is 0 or negative or the color is 0, so those values
        // act as hidden states.
        if (currentPosition > 0 && currentColor != 0) {
            // In portrait the center is at x = position, touching the top edge; otherwise it is at
            // y = position, touching the left edge.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawCircle(currentPosition, circleRadius, circleRadius, circlePaint);
            } else {
                canvas.drawCircle(circleRadius, currentPosition, circleRadius, circlePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置 加载条具体颜色 和显示的位置, 以及是否显示
     *
     * @param color    具体颜色
     * @param position 点显示的位置
     * @param isShow   是否显示
     */
    public void setCurrentColorAndPosition(int color, int position, boolean isShow) {
        // The paint is updated along with the field because onDraw reads the color only through
        // the paint.
        setVisibility(isShow ? View.VISIBLE : View.GONE);
        this.currentColor = color;
        this.currentPosition = position;
        if (circlePaint != null) {
            circlePaint.setColor(color);
        }
        invalidate();
    }

    /**
     * 设置 横竖屏
     */
    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        invalidate();
    }

    /**
     * 设置为隐藏
     */
    public void setVisibilityGone() {
        // Skips the call when the view is already gone, avoiding a redundant visibility change.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }
}
