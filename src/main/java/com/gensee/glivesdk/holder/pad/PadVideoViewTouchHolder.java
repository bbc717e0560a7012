/*
 * Lets the small video window on the pad screen be dragged while a listener allows it, and tracks
 * the window's top-left position. initPosition computes a starting spot from display size, UI mode
 * and requested orientation. setOrientation recomputes that spot and pushes it to the listener.
 * While the listener's isMove is true, onTouch consumes events, adds each move's raw delta to the
 * stored position, clamps it inside the parent layout given as extra and reports it. Otherwise
 * touches go to the base holder.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;

public class PadVideoViewTouchHolder extends VideoViewTouchHolder {

    /**
     * Top-left of the small window in pixels, -1 until first set; initPosition sets portraitLeft
     * only in full-screen UI mode.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;
    /**
     * Raw screen point of the previous touch, so each ACTION_MOVE becomes a delta.
     */
    private int lastRawX = 0;
    private int lastRawY = 0;

    private OnPadFullScreenSmallListener onPadFullScreenSmallListener;
    private RelativeLayout parentRootView;

    public PadVideoViewTouchHolder(View rootView, Object extra) {
        super(rootView, extra);
    }

    public int getPortraitLeft() {
        return portraitLeft;
    }

    public int getPortraitTop() {
        return portraitTop;
    }

    @Override
    protected void initComp(Object extra) {
        super.initComp(extra);
        // extra must be the parent RelativeLayout; its right and bottom bound the drag in onTouch.
        parentRootView = (RelativeLayout) extra;
    }

    public void initPosition() {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = ((Activity) getContext());

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeigth = dm.heightPixels;
        int maxSize = screenWidth < screenHeigth ? screenHeigth : screenWidth;

        // The window side is 20% of the longer screen side, e.g. 0.2 × 1920 = 384 px on a
        // 1080×1920 display.
        int videoHeight = (int) (0.2 * maxSize);

        Activity context = (Activity) getContext();
        // Only in full-screen UI mode is the left offset set, pinning the window to the right edge
        // minus its size and a right margin.
        if ((((PadReceiverActivity) getContext()).getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {

            int width = 0;
            // A portrait request uses the shorter side as width, any other uses the longer;
            // 1080×1920 in portrait gives left = 1080 − 384 − margin.
            if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            } else {
                width = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            }
            portraitLeft = width - videoHeight - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_right_margin);
        }
        // The top always starts at the vertical title bar height, whatever the mode.
        portraitTop = getContext().getResources().getDimensionPixelSize(R.dimen.gl_title_height_vertical);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When moving is allowed, every event returns true here and never reaches the base touch
        // handling.
        if (null != onPadFullScreenSmallListener && onPadFullScreenSmallListener.isMove()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Down only records the start point; nothing moves until the first
                    // ACTION_MOVE.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int newLeft = (int) event.getRawX();
                    int newTop = (int) event.getRawY();
                    int dSight = newLeft - lastRawX;
                    int dOffset = newTop - lastRawY;

                    // Clamp horizontally: first to 0, then so the right edge stays within the
                    // parent's right; the second check runs last, so it takes precedence.
                    portraitLeft += dSight;
                    if (portraitLeft < 0) {
                        portraitLeft = 0;
                    }

                    if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                        portraitLeft = parentRootView.getRight() - rootView.getWidth();
                    }
                    // The same clamping is applied vertically against 0 and the parent's bottom.
                    portraitTop += dOffset;
                    if (portraitTop < 0) {
                        portraitTop = 0;
                    }
                    if (portraitTop + rootView.getHeight() > parentRootView.getBottom()) {
                        portraitTop = parentRootView.getBottom() - rootView.getHeight();
                    }

                    // Saving this point makes the next delta relative to this move rather than to
                    // the initial press.
                    lastRawX = newLeft;
                    lastRawY = newTop;
                    onPadFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
                    break;
            }
            return true;
        }

        return super.onTouch(v, event);
    }


    public void setOnPadFullScreenSmallListener(OnPadFullScreenSmallListener onPadFullScreenSmallListener) {
        this.onPadFullScreenSmallListener = onPadFullScreenSmallListener;
    }

    /**
     * 竖屏下拖动小屏
     */
    public interface OnPadFullScreenSmallListener {
        /**
         * 拖动后的坐标
         *
         * @param x
         * @param y
         */
        void onFullScreenSmallMoveTo(int x, int y);

        /**
         * 是否可以拖动
         *
         * @return
         */
        boolean isMove();
    }

    /**
     * Recomputes the position through initPosition, which reads the activity's requested
     * orientation, and pushes it to the listener if one is set.
     */
    public void setOrientation(int screenOrientation) {
        initPosition();
        if (null != onPadFullScreenSmallListener) {
            onPadFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
        }
    }
}
