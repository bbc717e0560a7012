/*
 * Shows the local camera preview controls: tapping the container reveals a camera/mic switch panel
 * that hides itself after two seconds, and taps on the switches are reported through
 * OnCameraMicListener with each switch's current selected state. Callers push the real state back
 * with setCameraStatus and setMicStatus, the first of which also swaps in a placeholder image
 * while the camera is off. A microphone level bar is driven by showMicPb and updateMicLevel.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class LocalVideoSceneHolder extends BaseHolder {

    private RelativeLayout lyCameraMic;
    private LinearLayout lyCameraMicContent;
    private ImageView ivCamera;
    private ImageView ivMic;
    private ProgressBar progressBar;

    private OnCameraMicListener onCameraMicListener;
    private ImageView ivDefault;

    public void setMicStatus(boolean isOpen) {
        ivMic.setSelected(isOpen);
    }

    public void setCameraStatus(boolean isOpen) {
        // A closed camera shows the placeholder image in place of the preview; an open one hides
        // it.
        ivCamera.setSelected(isOpen);
        ivDefault.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

    public interface OnCameraMicListener {
        void onCamera(boolean isOpen);

        void onMic(boolean isOpen);
    }

    public void setOnCameraMicListener(OnCameraMicListener onCameraMicListener) {
        this.onCameraMicListener = onCameraMicListener;
    }

    public LocalVideoSceneHolder(View itemView, Object obj) {
        super(itemView, obj);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    protected void initComp(Object obj) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyCameraMic = (RelativeLayout) findViewById(R.id.micCameraLy);
        lyCameraMicContent = (LinearLayout) findViewById(R.id.micCameraContentLy);
        lyCameraMic.setOnClickListener(this);
        ivCamera = (ImageView) findViewById(R.id.imgCameraSwitch);
        ivCamera.setOnClickListener(this);
        ivMic = (ImageView) findViewById(R.id.imgMicSwitch);
        ivMic.setOnClickListener(this);
        ivDefault = (ImageView) findViewById(R.id.localvideoiv);
    }

    private Runnable dismissRunnable = () -> lyCameraMicContent.setVisibility(View.GONE);

    private void delayDismissRunnable() {
        postDelayed(dismissRunnable, 2000);
    }

    @Override
    public void onClick(View v) {
        boolean isShow = false;
        int id = v.getId();
        // Switch clicks report the current selected state, which this class never flips itself;
        // afterwards isShow is still false, so the panel is hidden and its pending auto-hide
        // cancelled.
        if (id == R.id.imgCameraSwitch) {
            if (onCameraMicListener == null) return;
            onCameraMicListener.onCamera(ivCamera.isSelected());
        } else if (id == R.id.imgMicSwitch) {
            if (onCameraMicListener == null) return;
            onCameraMicListener.onMic(ivMic.isSelected());
        } else if (id == R.id.micCameraLy) {
            // Tapping the container toggles the panel: it is shown if it was gone and hidden
            // otherwise.
            isShow = lyCameraMicContent.getVisibility() == View.GONE;
        } else {
            return;
        }

        processCameraMicContent(isShow);
    }

    /**
     * Showing schedules dismissRunnable for 2000 ms later; hiding cancels it so an old timer
     * cannot hide the panel after it is shown again.
     */
    public void processCameraMicContent(boolean show) {
        lyCameraMicContent.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            delayDismissRunnable();
        } else {
            removeCallbacks(dismissRunnable);
        }
    }

    public void showCameraMicView(boolean show) {
        lyCameraMic.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showMicPb(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Reset to zero so the bar reopens empty rather than at the last level.
        if (!show) progressBar.setProgress(0);
    }

    public void updateMicLevel(int level) {
        // Levels that arrive while the bar is hidden are dropped, so only a shown bar moves.
        if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) return;
        progressBar.setProgress(level);
    }
}
