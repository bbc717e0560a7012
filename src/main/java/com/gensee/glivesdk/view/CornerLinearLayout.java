/*
 * Shows a LinearLayout on a solid, rounded-corner GradientDrawable whose radius and color come
 * from the gl_radius and gl_bgColor attributes. The drawable is created lazily once and reused,
 * and the setters change it in place and then reassign it as the background.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;

public class CornerLinearLayout extends LinearLayout {
    private float mRadius = 0;
    private int bgColor = Color.RED;
    private GradientDrawable mDrawable;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gl_CornerLinearLayout);
        // getDimension returns pixels, so dividing by density stores the radius in dp; dp2px
        // converts it back. Example: density 2 and 8dp give 16px, then mRadius 8, then a drawable
        // radius of 16.
        mRadius = typedArray.getDimension(R.styleable.gl_CornerLinearLayout_gl_radius, 0)
                / context.getResources().getDisplayMetrics().density;
        // Without the attribute the color is 0, which is fully transparent.
        bgColor = typedArray.getColor(R.styleable.gl_CornerLinearLayout_gl_bgColor, 0);
        typedArray.recycle();
        setCustomBackground();
    }

    private GradientDrawable getDrawable() {
        if (mDrawable == null) {
            mDrawable = new GradientDrawable();
            mDrawable.setCornerRadius(dp2px(getContext(), mRadius));
            mDrawable.setColor(bgColor);
        }
        return mDrawable;
    }

    private void setCustomBackground() {
        GradientDrawable gradientDrawable = getDrawable();
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Overrides the View method so the color is applied to the rounded drawable rather than
     * replacing it with a plain color.
     */
    public void setBackgroundColor(int color) {
        bgColor = color;
        GradientDrawable drawable = getDrawable();
        drawable.setColor(bgColor);
        setCustomBackground();
    }

    /**
     * The radius is taken in dp and converted to pixels with rounding.
     */
    public void setRadius(float radius) {
        mRadius = radius;
        GradientDrawable drawable = getDrawable();
        drawable.setCornerRadius(dp2px(getContext(), mRadius));
        setCustomBackground();
    }

}
