/*
 * Wraps ContextCompat checks for the camera, microphone and storage-read permissions, and keeps a
 * process-wide set of permission names marked as asked for. Before each request,
 * PermissionsHelper.request marks every name it is about to ask for, and the isXxxRequested
 * methods read that set. "Requested" and "denied" are separate: a permission can be requested and
 * granted, or denied and never requested.
 */
package com.gensee.glivesdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks the runtime permissions, and remembers which ones this process has already asked for.
 */
public class PermissionUtils {
    /**
     * The set is static and guarded by the class lock through the synchronized methods. Nothing in
     * this class removes entries, so a name stays marked for the life of the process.
     */
    private static final Set<String> requested = new HashSet<>();

    /**
     * Package-private, so only classes in this package can mark a permission.
     */
    static synchronized void setRequested(String permission) {
        requested.add(permission);
    }

    private static synchronized boolean isRequested(String permission) {
        return requested.contains(permission);
    }

    /**
     * Any state other than PERMISSION_GRANTED counts as denied.
     */
    private static boolean isDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraPermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.CAMERA);
    }

    public static boolean isRecordAudioPermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isReadExternalStoragePermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermissionRequested() {
        return isRequested(Manifest.permission.CAMERA);
    }

    public static boolean isRecordPermissionRequested() {
        return isRequested(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isReadPermissionRequested() {
        return isRequested(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
