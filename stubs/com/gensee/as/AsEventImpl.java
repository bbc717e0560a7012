// Stand-in for the vendor SDK's AsEventImpl: state of the local screen share and its float window.
package com.gensee.as;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

public class AsEventImpl {
    private volatile boolean selfPlaying;
    private Activity activity;
    private View floatView;
    private OnAsServiceListener listener;
    private Bitmap videoDataPng;

    public void setOnAsServiceListener(OnAsServiceListener listener) {
        this.listener = listener;
    }

    public boolean isAsPlaying() {
        return selfPlaying;
    }

    public boolean isSelfAsPlaying() {
        return selfPlaying;
    }

    /** The picture shown to viewers in place of the shared screen while it is hidden. */
    public void setVideoDataPng(Bitmap bitmap, int width, int height) {
        videoDataPng = bitmap;
    }

    public void begin(Activity activity) {
        this.activity = activity;
        selfPlaying = true;
    }

    public void addFloatView(View view, WindowManager.LayoutParams params) {
        if (activity == null) return;
        removeFloatView();
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        wm.addView(view, params);
        floatView = view;
    }

    private void removeFloatView() {
        if (floatView != null && activity != null) {
            WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
            wm.removeView(floatView);
        }
        floatView = null;
    }

    public void end() {
        selfPlaying = false;
        removeFloatView();
    }

    /** Asks the user to confirm the end of the share. */
    public void asEndConfirm() {
        if (listener != null && activity != null) {
            activity.runOnUiThread(() -> listener.showAsStopConfirmDialog(activity));
        }
    }

    public void asDestroy() {
        end();
        listener = null;
        activity = null;
    }
}
