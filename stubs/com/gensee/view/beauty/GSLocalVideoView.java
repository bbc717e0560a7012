// Stand-in for the vendor SDK's GSLocalVideoView (beauty camera preview): a plain placeholder with the publish settings the project makes.
package com.gensee.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.gensee.view.LocalVideoViewEx;

public class GSLocalVideoView extends LocalVideoViewEx {
    private OnCameraInfoListener infoListener;
    private boolean beauty;
    private boolean hardEncode;
    private boolean flashOn;

    public GSLocalVideoView(Context context) {
        super(context);
    }

    public GSLocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCameraInfoListener(OnCameraInfoListener listener) {
        infoListener = listener;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void switchBeauty(boolean on) {
        beauty = on;
        invalidate();
    }

    /** Whether the preview is smoothed, as the one watching it sees. */
    public boolean isBeautyOn() {
        return beauty;
    }

    /** The placeholder has no camera, so it has no flash either. */
    public boolean isSupportFlashOnOrOff() {
        return false;
    }

    public void switchFlashOnOrOff(boolean on) {
        flashOn = on && isSupportFlashOnOrOff();
    }

    /** Places the logo picture at (left, top) with the given size on the preview. */
    public void setVideoDataPng(Bitmap bitmap, int left, int top, int width, int height) {
        logo = bitmap;
        logoRect.set(left, top, left + width, top + height);
        invalidate();
    }

    public void release() {
        logo = null;
        infoListener = null;
        permissionListener = null;
    }
}
