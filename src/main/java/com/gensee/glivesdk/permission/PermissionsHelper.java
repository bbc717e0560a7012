/*
 * Each request method first stores a callback on the BaseActivity, then marks the permissions as
 * requested and asks with a single shared request code. requestPermissionResult decides success by
 * querying the permission's current state, not the grant results of the request, so a permission
 * that was granted earlier also reports success.
 */
package com.gensee.glivesdk.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.view.ILocalVideoView;

/**
 * Asks for runtime permissions. The answer comes back through the activity's
 * onRequestPermissionsResult to requestPermissionResult, which calls the callback the activity
 * keeps for that permission.
 */
public class PermissionsHelper {
    /**
     * One code serves every request, so requestPermissionResult cannot tell requests apart. Which
     * callback runs depends on what the activity stored and passes back.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Names are marked before the system is asked, so isXxxRequested returns true even if the user
     * dismisses or denies the prompt.
     */
    private static void request(BaseActivity activity, String... permissions) {
        for (String permission : permissions) {
            PermissionUtils.setRequested(permission);
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Opens the camera on localVideoView once the permission is granted.
     */
    public static void requestCameraPermissionAndOpen(final BaseActivity activity, final ILocalVideoView localVideoView) {
        activity.setCameraPermissionCallback(new BaseActivity.CameraPermissionCallback() {
            @Override
            public void onSuccess() {
                // The view is set first and the camera opened second, so the camera opens with
                // localVideoView already set as the local view.
                RTLive.getIns().setLocalTextureVideoView(localVideoView);
                RTLive.getIns().videoOpenCamera();
            }

            @Override
            public void onFail() {
                // On denial, a message explains the missing permission and offers an acknowledge
                // button.
                activity.showCancelErrMsg(activity.getString(R.string.gl_package_no_camera_perssmion), activity.getString(R.string.gl_i_known));
            }
        });
        request(activity, Manifest.permission.CAMERA);
    }

    /**
     * Opens the mic once the permission is granted.
     */
    public static void requestRecordAudioPermissionAndOpen(final BaseActivity activity) {
        activity.setRecordPermissionCallback(new BaseActivity.RecordPermissionCallback() {
            @Override
            public void onSuccess() {
                RTLive.getIns().audioOpenMic();
            }

            @Override
            public void onFail() {
                activity.showCancelErrMsg(activity.getString(R.string.gl_package_no_record_perssmion), activity.getString(R.string.gl_i_known));
            }
        });
        request(activity, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Asks for both; a granted camera gets localVideoView as the room's local video view.
     */
    public static void requestCameraAndAudioPermission(BaseActivity activity, final ILocalVideoView localVideoView) {
        // In the combined request, a granted camera only sets the local view and does not open it,
        // and a denial does nothing.
        activity.setCameraPermissionCallback(new BaseActivity.CameraPermissionCallback() {
            @Override
            public void onSuccess() {
                RTLive.getIns().setLocalTextureVideoView(localVideoView);
            }

            @Override
            public void onFail() {
            }
        });
        // The record callback is cleared, so when the audio result arrives requestPermissionResult
        // gets a null callback and returns without acting.
        activity.setRecordPermissionCallback(null);
        request(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestReadStoragePermissionAndNext(BaseActivity activity, BaseActivity.PermissionResultCallback callback) {
        // The caller's callback is stored before asking, so it is in place when the answer comes
        // back.
        activity.setPermissionResultCallback(callback);
        request(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Example: after a request for both camera and audio, if the activity passes the camera
     * callback with CAMERA, onSuccess runs only when CAMERA is granted, whatever the audio answer
     * was.
     */
    public static void requestPermissionResult(BaseActivity activity, int requestCode, BaseActivity.PermissionResultCallback callback, String permission) {
        // Results with another request code, or with no stored callback, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
