/*
 * Replaces the process-wide default uncaught-exception handler. Crashes on the thread named
 * FinalizerWatchdogDaemon are logged and swallowed. Every other exception is passed to the handler
 * that was the default when this object was constructed. That is why the constructor captures the
 * old default before init installs this object.
 */
package com.gensee.glivesdk.core;

import android.text.TextUtils;

import com.gensee.utils.GenseeLog;

public class GLiveUncaughtHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Default system Thread exception handler
     **/
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    //log tag
    private final String TAG = getClass().getSimpleName();

    public GLiveUncaughtHandler() {
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Returns true when the exception is consumed here, which makes uncaughtException skip the
     * saved default handler.
     */
    private boolean handleException(Thread thread, Throwable th) {
        // 忽略FinalizerWatchdogDaemon线程的crash
        if (TextUtils.equals(thread.getName(), "FinalizerWatchdogDaemon")) {
            GenseeLog.e(TAG, "handleException ignore this Exception!!! cause thread=" + thread.getName() + ",e=" + th);
            return true;
        }
        return false;
    }

    /**
     * init this handler,must be invoked before use it
     **/
    public void init() {
        // After this call, every thread without its own handler reports to this object.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(thread, ex)) {
            mDefaultHandler.uncaughtException(thread, ex);
        }

    }
}
