// Stand-in for the vendor SDK's LocalVideoViewEx: a plain placeholder where the real view shows the camera preview.
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gensee.view.beauty.IGSLocalVideoView;

public class LocalVideoViewEx extends FrameLayout implements IGSLocalVideoView {
    protected OnCameraPermissionListener permissionListener;
    protected int cameraId = FRONT;
    protected int orientation;
    protected int videoWidth = 320;
    protected int videoHeight = 240;
    protected Bitmap logo;
    protected final Rect logoRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final int FRONT = 1;

    public LocalVideoViewEx(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public LocalVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setOnCameraPermissionListener(OnCameraPermissionListener listener) {
        permissionListener = listener;
    }

    /** The room found no camera permission: tells the permission listener. */
    public void onNoCameraPermission() {
        if (permissionListener != null) {
            permissionListener.onCameraPermission();
        }
    }

    /** Switches between the front (1) and back (0) camera. */
    public void doCameraSwitch() {
        cameraId = 1 - cameraId;
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public boolean isSupportFocusAuto() {
        return false;
    }

    @Override
    public void focusOnTouch(int x, int y, int focusWidth, int focusHeight, int previewWidth, int previewHeight) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(cameraId == FRONT ? 0xFF37474F : 0xFF455A64);
        paint.setColor(0xFFECEFF1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().density * 14);
        canvas.drawText(cameraId == FRONT ? "front camera" : "back camera", getWidth() / 2f, getHeight() / 2f, paint);
        if (logo != null) {
            canvas.drawBitmap(logo, null, logoRect, null);
        }
    }
}
