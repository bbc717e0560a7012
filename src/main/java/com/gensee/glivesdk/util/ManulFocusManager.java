/*
 * Moves a focus indicator to where the user taps on a camera preview, asks the local video view to
 * focus there, and shows the outcome on the indicator. initialize and setLocalVideoView must both
 * run before onTouch. The state goes from IDLE to FOCUSING in onTouch, then to SUCCESS or FAIL in
 * onManualFocus, and back to IDLE one second later through the shared runnable, which also
 * recentres the indicator.
 */
package com.gensee.glivesdk.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.FocusIndicator;
import com.gensee.glivesdk.view.FocusIndicatorView;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;

public class ManulFocusManager {
    private static final String TAG = "ManulFocusManager";
    private static final int STATE_IDLE = 0; // Focus is not active.
    private static final int STATE_FOCUSING = 1; // Focus is in progress.
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int STATE_SUCCESS = 3; // Focus finishes and succeeds.
    private static final int STATE_FAIL = 4; // Focus finishes and fails.
    private View mFocusIndicatorLayout;
    private FocusIndicatorView mFocusIndicator;
    private View mPreviewFrame;
    private boolean isNeedShow = true;
    private int mState = STATE_IDLE;
    private ILocalVideoView localVideoView;
    /**
     * Posted one second after a focus result; it resets only while the state is still SUCCESS or
     * FAIL, so a new tap that has set FOCUSING in the meantime is left alone.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_SUCCESS || mState == STATE_FAIL) {
                cancelAutoFocus();
            }
        }
    };

    public ManulFocusManager(){};
    public ManulFocusManager(boolean isNeedShow){
        this.isNeedShow = isNeedShow;
    }

    /**
     * For example, clamp(500, 0, 400) gives 400 and clamp(-10, 0, 400) gives 0.
     */
    public int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public void initialize(View focusIndicatorLayout, View previewFrame, Activity activity) {
        mFocusIndicatorLayout = focusIndicatorLayout;
        // When isNeedShow is false the layout stays INVISIBLE, but it is still positioned and
        // updated, because visibility changes only here.
        mFocusIndicatorLayout.setVisibility(isNeedShow ?  View.VISIBLE :View.INVISIBLE);
        // The layout must contain a FocusIndicatorView with id focus_indicator, since the cast
        // requires that type.
        mFocusIndicator = (FocusIndicatorView) (mFocusIndicatorLayout.findViewById(R.id.focus_indicator));
        mPreviewFrame = previewFrame;
    }

    public void cancelAutoFocus() {
        mState = STATE_IDLE;
        resetTouchFocus();
    }

    /**
     * 点击操作
     */
    public boolean onTouch(MotionEvent event) {
        // When the video view reports no auto-focus support, nothing moves and false is returned.
        if (!localVideoView.isSupportFocusAuto()) return false;
        int currentX = Math.round(event.getX());
        int currentY = Math.round(event.getY());
        int focusWidth = mFocusIndicatorLayout.getWidth();
        int focusHeight = mFocusIndicatorLayout.getHeight();
        int previewWidth = mPreviewFrame.getWidth();
        int previewHeight = mPreviewFrame.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusIndicatorLayout.getLayoutParams();
        // Centres the indicator on the tap but keeps it inside the preview: with a 1080x1920
        // preview, a 180-pixel indicator and a tap at (30, 900), left = clamp(-60, 0, 900) = 0 and
        // top = clamp(810, 0, 1740) = 810.
        int left = clamp(currentX - focusWidth / 2, 0, previewWidth - focusWidth);
        int top = clamp(currentY - focusHeight / 2, 0, previewHeight - focusHeight);
        layoutParams.setMargins(left, top, 0, 0);

        // Disable "center" rule because we no longer want to put it in the center.
        layoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
        mFocusIndicatorLayout.requestLayout();

        // FOCUSING is the only state onManualFocus accepts, so a result that arrives without a
        // prior tap is dropped.
        mState = STATE_FOCUSING;
        GenseeLog.d(TAG, "onTouch x = " + currentX
                + " y = " + currentY
                + " left = " + left
                + " top = " + top);
        updateFocusUI();

        localVideoView.focusOnTouch(currentX ,currentY,focusWidth,focusHeight,previewWidth,previewHeight); //对焦

        return false;
    }

    /**
     * Does nothing until initialize has set both views.
     */
    public void resetTouchFocus() {
        if (mFocusIndicatorLayout == null || mFocusIndicator == null) {
            return;
        }

        // Put focus indicator to the center.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusIndicatorLayout.getLayoutParams();
        layoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = RelativeLayout.TRUE;
        layoutParams.setMargins(0,0,0,0);

        mFocusIndicator.clear();
    }

    public void updateFocusUI() {
        // Set size of indicator.
        int size = Math.min(mPreviewFrame.getWidth(), mPreviewFrame.getHeight()) / 6;
        ViewGroup.LayoutParams layoutParams = mFocusIndicator.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;


        FocusIndicator indicator = mFocusIndicator;
        // IDLE and both focusing states show the start look, while SUCCESS and FAIL show their
        // result.
        if (mState == STATE_IDLE ||
                mState == STATE_FOCUSING ||
                mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            indicator.showStart();
        } else if (mState == STATE_SUCCESS) {
            indicator.showSuccess();
        } else if (mState == STATE_FAIL) {
            indicator.showFail();
        }

    }

    public void setLocalVideoView(ILocalVideoView localVideoView) {
        this.localVideoView = localVideoView;
    }

    /** 反馈结果 参数表示是否对焦成功
     * @param bFocused
     */
    public void onManualFocus(boolean bFocused) {
        // Posting lets callers report from any thread, while the state check, the change and the
        // view updates run on the UI thread.
        mFocusIndicatorLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_FOCUSING) {
                    mState = bFocused ? STATE_SUCCESS : STATE_FAIL;
                    updateFocusUI();
                    GenseeLog.d(TAG, "onManualFocus bFocused = " + bFocused);
                    // Reset the indicator after the result has been shown for a second.
                    if (mFocusIndicator!=null){
                        // Removing first keeps at most one pending reset, so back-to-back results
                        // reset one second after the latest one.
                        mFocusIndicator.removeCallbacks(runnable);
                        mFocusIndicator.postDelayed(runnable,1000);
                    }

                }
            }
        });
    }
}
