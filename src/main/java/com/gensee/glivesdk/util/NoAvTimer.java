/*
 * One-shot ten-second watchdog that calls a listener when it expires, unless it is released first.
 * bNeedNoAvTimer is true while a countdown is armed, so repeated startNoAvTimer calls do not
 * restart it, and bNoAvTimerStop becomes true on timeout or on release. The listener runs on the
 * Timer's own thread.
 */
package com.gensee.glivesdk.util;

import com.gensee.utils.GenseeLog;

import java.util.Timer;
import java.util.TimerTask;

public class NoAvTimer  {

    private Timer timer = null ;
    private boolean bNeedNoAvTimer = false;
    private boolean bNoAvTimerStop = false;
    private static final String TAG = "NoAvTimer";

    private OnNoAvTimerListener onNoAvTimerListener;

    public interface OnNoAvTimerListener{
        void onNoAvTimerTimeout();
    }
    public boolean isbNeedNoAvTimer() {
        return bNeedNoAvTimer;
    }

    public boolean isbNoAvTimerStop() {
        return bNoAvTimerStop;
    }

    /**
     * 停止断流计时器
     */

    public void releaseNoAvTimer() {
        GenseeLog.d(TAG, "releaseNoAvTimer bNeedNoAvTimer = " +bNeedNoAvTimer );
        // Acts only when a countdown is armed or has fired without being released; cancelling the
        // Timer also ends its thread.
        if (bNeedNoAvTimer) {
            GenseeLog.d(TAG, "releaseNoAvTimer bNeedNoAvTimer1 = " +bNeedNoAvTimer );
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            bNoAvTimerStop = true;
            bNeedNoAvTimer = false;
        }
    }

    public void setOnNoAvTimerListener(OnNoAvTimerListener onNoAvTimerListener) {
        this.onNoAvTimerListener = onNoAvTimerListener;
    }

    /**
     * 启动断流计时器
     */

    public void startNoAvTimer() {
        GenseeLog.d(TAG, "startNoAvTimer bNeedNoAvTimer = " + bNeedNoAvTimer );

        // After a timeout bNeedNoAvTimer is still true, so the countdown can be armed again only
        // after releaseNoAvTimer.
        if (!bNeedNoAvTimer) {
            GenseeLog.d(TAG, "startNoAvTimer bNeedNoAvTimer1 = " + bNeedNoAvTimer );
            releaseNoAvTimer();
            bNoAvTimerStop = false;
            timer = new Timer("NoAvTimer");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GenseeLog.d(TAG, "startNoAvTimer timeout" );
                    bNoAvTimerStop = true;
                    if (onNoAvTimerListener != null) {
                        onNoAvTimerListener.onNoAvTimerTimeout();
                    }
                }
            }, 10 * 1000);
            bNeedNoAvTimer = true;
        }
    }
}
