// Stand-in for the vendor SDK's GenseeLog: logs to logcat and keeps the log in a log file; a diagnose report hands that file to the report folder, which stands for the diagnose server.
package com.gensee.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.gensee.common.ServiceType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class GenseeLog {
    private static final String TAG = "GenseeLog";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        keep("D", tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        keep("W", tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", tag, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "exception", t);
        keep("E", TAG, Log.getStackTraceString(t));
    }

    /** The SDK's folder on the device: log/gensee.log is the log, report/ the diagnose server's place. */
    private static File dir(String name) {
        return new File(Environment.getExternalStorageDirectory(), "gensee/" + name);
    }

    private static File logFile() {
        return new File(dir("log"), "gensee.log");
    }

    /** Appends a line to the log file. */
    private static synchronized void keep(String level, String tag, String msg) {
        File file = logFile();
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
            out.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file: " + e);
        }
    }

    /** Each line is written through, so there is nothing left to flush. */
    public static void flush() {
    }

    public static boolean containsStackFile() {
        return false;
    }

    public static boolean containsZipStackFile() {
        return false;
    }

    /** Hands the log file, ended by the report's description, to the report folder; REPORT_NO_FILE when nothing was logged since the last report. */
    public static synchronized String reportDiagonse(Context context, String desc, ServiceType serviceType, boolean bUser) {
        File log = logFile();
        File report = new File(dir("report"), System.currentTimeMillis() + ".log");
        if (log.length() == 0) {
            return "REPORT_NO_FILE";
        }
        keep("I", TAG, "report: " + desc);
        report.getParentFile().mkdirs();
        return log.renameTo(report) ? "<result>ok</result>" : "<result>fail</result>";
    }
}
