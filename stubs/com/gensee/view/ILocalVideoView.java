// Stand-in for the vendor SDK's ILocalVideoView: the local camera preview as the project drives it.
package com.gensee.view;

import android.content.Context;
import android.hardware.Camera;

public interface ILocalVideoView {
    interface OnCameraInfoListener {
        void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int cameraId);

        void onPreviewSize(int width, int height);

        void onCameraOpen(boolean success);

        void onManualFocus(boolean success);
    }

    interface OnCameraPermissionListener {
        /** Returns PackageManager.PERMISSION_GRANTED (0) when the camera may be used. */
        int onCameraPermissionCheck(Context context, String permission);

        void onCameraPermission();
    }

    boolean isSupportFocusAuto();

    void focusOnTouch(int x, int y, int focusWidth, int focusHeight, int previewWidth, int previewHeight);
}
