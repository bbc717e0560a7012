/*
 * Keeps a list of listeners, with nulls and duplicates kept out, and calls each of them after
 * every size change the layout receives. The callback passes no arguments, so a listener must read
 * the new size itself.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RelativeLayout that tells its listeners when its size changes.
 */
public class CustomRelativeLayout extends RelativeLayout {
    private final List<OnScreenSizeChangeListener> listeners = new ArrayList<>();

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addScreenSizeChangeListener(OnScreenSizeChangeListener listener) {
        // Ignoring nulls and listeners already added means each listener runs once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearScreenSizeChangeListener() {
        listeners.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Iterates over a copy, so a listener may add listeners or clear the list during the
        // callback without a ConcurrentModificationException.
        for (OnScreenSizeChangeListener listener : new ArrayList<>(listeners)) {
            listener.onScreenSizeChange();
        }
    }

    public interface OnScreenSizeChangeListener {
        void onScreenSizeChange();
    }
}
