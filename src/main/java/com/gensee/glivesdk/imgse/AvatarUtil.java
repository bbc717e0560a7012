/*
 * Launches the camera or the image picker with startActivityForResult, and writes bitmaps to disk
 * as JPEG. takePhoto stores the target path in the static filePath before launching, so the result
 * handler must read filePath before another takePhoto call overwrites it.
 */
package com.gensee.glivesdk.imgse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.gensee.glivesdk.util.GenseeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the camera (result code 2) or the picture picker (result code 3) for
 * ImageBaseActivity.onActivityResult.
 */
public class AvatarUtil {
    /** Where the camera writes the last photo taken. */
    public static String filePath;

    public static void takePhoto(Activity activity) {
        // The file name comes from the current time in milliseconds, and the file sits in the
        // app's own external pictures folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        filePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app saves the photo to this URI instead of returning it. The write-grant flag
        // lets that app write to the URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, GenseeUtils.getUriFromFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 2);
    }

    public static void fromAlbums(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picker is limited to images in external storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Compresses at JPEG quality 90 out of 100. The stream closes through try-with-resources, and
     * a failure is only printed, so the caller gets no sign of it.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
