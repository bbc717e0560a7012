/*
 * Slides a floating action button down as an app bar above it scrolls up, in proportion to how far
 * the bar has moved against a fixed 35dp.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.gensee.glivesdk.util.GenseeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollingFABBehavior extends FloatingActionButton.Behavior {
    /**
     * 35dp in pixels: the app bar offset that maps to the full hide distance.
     */
    private int toolbarHeight;


    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        super();
        toolbarHeight = GenseeUtils.dp2px(context, 35);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Declaring AppBarLayout as a dependency makes CoordinatorLayout call
        // onDependentViewChanged whenever that bar moves.
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        boolean b = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // The ratio is not clamped. For example, a 56-pixel button with a 16-pixel margin has
            // a hide distance of 72, and a bar at y = -toolbarHeight gives ratio -1 and a
            // translation of +72.
            float ratio = dependency.getY() / (float) toolbarHeight;
            child.setTranslationY(-distanceToScroll * ratio);
        }
        return b;
    }
}
