package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports height changes, once the layout pass is over, so a dialog under
 * adjustResize can tell when the soft keyboard opens (the height shrinks) or closes (it grows).
 */
public class ResizeLayout extends LinearLayout {
    private OnResizeListener onResizeListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            // after the layout pass, so that the views the listener shows get measured
            post(() -> onResizeListener.OnResize(h, oldh));
        }
    }

    public interface OnResizeListener {
        /**
         * @param h    the new height
         * @param oldh the height before, 0 on the first layout
         */
        void OnResize(int h, int oldh);
    }
}
