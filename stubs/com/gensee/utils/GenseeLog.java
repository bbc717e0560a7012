// Stand-in for the vendor SDK's GenseeLog: logs to logcat; there is no log file to upload.
package com.gensee.utils;

import android.content.Context;
import android.util.Log;

import com.gensee.common.ServiceType;

public class GenseeLog {
    private static final String TAG = "GenseeLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, "exception", t);
    }

    public static void flush() {
    }

    public static boolean containsStackFile() {
        return false;
    }

    public static boolean containsZipStackFile() {
        return false;
    }

    /** Logs go to logcat only, so there is never a file to report. */
    public static String reportDiagonse(Context context, String desc, ServiceType serviceType, boolean bUser) {
        return "REPORT_NO_FILE";
    }
}
