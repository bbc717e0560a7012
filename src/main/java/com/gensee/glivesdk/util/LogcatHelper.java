/*
 * Runs logcat as a child process on a background thread and appends every line that contains this
 * process's id to a timestamped file. start and stop are synchronized on the singleton. A second
 * start while running does nothing, and each start after a stop names a new file, down to the
 * second.
 */
package com.gensee.glivesdk.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's logcat lines into log/logcat-&lt;time&gt;.log under the app's files
 * folder, from start() until stop().
 */
public class LogcatHelper {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static LogcatHelper instance;
    private final File dir;
    private LogDumper dumper;

    private LogcatHelper(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        File base = context.getExternalFilesDir(null);
        dir = new File(base != null ? base : context.getFilesDir(), "log");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no reference to an
            // activity.
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        if (dumper == null) {
            // The result of mkdirs is ignored. If the folder cannot be made, opening the file
            // fails in run, and the thread prints the error and ends.
            dir.mkdirs();
            // Locale.US keeps the digits ASCII. Two starts within the same second get the same
            // name, and because the dumper opens the file in append mode, both write into that one
            // file.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            dumper = new LogDumper(new File(dir, "logcat-" + time + ".log"));
            dumper.start();
        }
    }

    public synchronized void stop() {
        if (dumper != null) {
            // Stopping does not wait for the thread to finish; the reference is dropped right
            // away, so a new start can begin at once.
            dumper.stopLogs();
            dumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final File file;
        /**
         * The filter is a plain substring test on the pid digits. Example: with pid 123, a line
         * mentioning 1234 or a timestamp containing 123 is copied too.
         */
        private final String pid = String.valueOf(Process.myPid());
        /**
         * Volatile, so the reading thread sees a stop made from another thread.
         */
        private volatile boolean running = true;
        private java.lang.Process logcat;

        LogDumper(File file) {
            this.file = file;
        }

        /**
         * Destroying the process ends a readLine that is blocked waiting, so the loop exits even
         * when no new lines arrive. The flag covers the check between lines.
         */
        void stopLogs() {
            running = false;
            if (logcat != null) {
                logcat.destroy();
            }
        }

        @Override
        public void run() {
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                // -v time prints each line with its timestamp. logcat first emits the existing
                // buffer and then keeps following new lines.
                logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                String line;
                while (running && (line = reader.readLine()) != null) {
                    if (line.contains(pid)) {
                        // Lines are encoded with the platform default charset.
                        out.write((line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The child process is destroyed on every exit path, including after an
                // IOException.
                if (logcat != null) {
                    logcat.destroy();
                }
            }
        }
    }
}
