/*
 * Runs a one-second polling thread for as long as the service lives, tracking two clocks: seconds
 * since the last re-login, and seconds the app has stayed in the background or behind a locked
 * screen without playing its own screen share. When the first clock reaches 240 s, the thread asks
 * the listener to log in again and restarts the count. When the background clock reaches 300 s, it
 * asks the listener to log out once per stay, and from 600 s on it notifies the max-stay listener
 * on every tick. Clients bind to get the instance, attach listeners, and may call
 * setConnectActivity to run in the foreground.
 */
package com.gensee.glivesdk.glive;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gensee.as.AsEventImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

//如果需要使用bindService连接该服务，在OnBind(即连接成功)的时候传入connectActivity ，那么点击notification可以生成到当前connectActivity的点
public class BackgroundCountService extends Service {
    /**
     * Seconds of background stay from which onMaxBackgroudStayTime is raised on every tick.
     */
    public static final int DEFAULT_BACKGROUD_STAY_TIME = 10 * 60;//默认后台等待时长600s
    /**
     * Background seconds that trigger loginOut; re-login starts 60 s earlier, when timePassed
     * reaches 240.
     */
    private static final long TIME_OUT_SECOND = 5 * 60;//后台超时时长300s
    private static final String TAG = BackgroundCountService.class.getSimpleName();
    /**
     * Sleep between ticks in seconds; the loop multiplies it by 1000.
     */
    private final int POLL_TIME = 1;
    /**
     * Loop guard checked once per tick; onDestroy or setIsRunning(false) clears it, so the thread
     * exits after its current sleep.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(true);
    /**
     * Whole seconds since startTime, written by the polling thread each tick and reset to 0 after
     * each background login.
     */
    public AtomicInteger timePassed = new AtomicInteger(0);
    /**
     * Epoch millis the re-login count starts from; 0 means unset, so the next tick stores its own
     * time here.
     */
    private AtomicLong startTime = new AtomicLong(0);
    /**
     * Seconds of the current uninterrupted background stay; 0 while in the foreground or while the
     * own screen share is playing.
     */
    private long backGroundTime = 0;//单位 s
    private OnBackgroundLoginListener onBackgroundLoginListener;
    private OnMaxStayTimeListener onMaxStayTimeListener;

    /**
     * A locked screen is treated the same as being in the background.
     */
    private boolean isBackgroudRunning() {
        return GenseeUtils.isBackground(BackgroundCountService.this) || GenseeUtils.isScreenLocked(BackgroundCountService.this);
    }

    public BackgroundCountService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose only job is handing back this service instance.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public BackgroundCountService getService() {
            return BackgroundCountService.this;
        }
    }

    @Override
    public void onCreate() {
        GenseeLog.i(TAG, "onCreate");
        System.err.println("backGroundService onCreate");
        super.onCreate();
        new Thread() {
            @Override
            public void run() {
                try {
                    long startBackgroundTime = 0L;
                    // Set once loginOut has been sent for the current background stay.
                    boolean timeOutNotified = false;
                    while (isRunning.get()) {
                        Thread.sleep(POLL_TIME * 1000);
                        long currentTime = System.currentTimeMillis();
                        // Fetched on each tick so the current room's screen-share state is used.
                        AsEventImpl asEvent = ((AsEventImpl) RTRoom.getIns().getAsEvent());
                        if (startTime.get() == 0) {
                            startTime.set(currentTime);
                        }
                        // Integer division truncates, so 2,999 ms counts as 2 s.
                        timePassed.set((int) ((currentTime - startTime.get()) / 1000L));

                        if (isBackgroudRunning()) {
                            // While the own screen share plays, the stay counts as active and the
                            // background clock is reset, as in the foreground.
                            if (!asEvent.isSelfAsPlaying()) {
                                // The first background tick anchors the stay, and later ticks
                                // measure from it.
                                if (startBackgroundTime == 0) {
                                    startBackgroundTime = currentTime;
                                }
                                backGroundTime = ((currentTime - startBackgroundTime) / 1000L);
                            } else {
                                backGroundTime = 0;
                                startBackgroundTime = 0;
                            }
                            if (backGroundTime % 30 == 0L) {
                                GenseeLog.i(TAG, "BackgroundRunning backGroundTime:" + backGroundTime + "s,timePassed:" + timePassed.get() + "s");
                            }
                        } else {
                            backGroundTime = 0;
                            startBackgroundTime = 0;
                        }
                        if (timePassed.get() % 30 == 0) {
                            GenseeLog.i(TAG, "-> backGroundTime:" + backGroundTime + "s,timePassed:" + timePassed.get() + "s");
                        }
                        // 后台停留达到超时时长时通知下线
                        if (backGroundTime < TIME_OUT_SECOND) {
                            timeOutNotified = false;
                        } else if (!timeOutNotified) {
                            timeOutNotified = true;
                            GenseeLog.i(TAG, "service at TIME_OUT_SECOND(" + TIME_OUT_SECOND + "s) loginOut..");
                            // timePassed is pinned at 300 for this tick; the next tick recomputes
                            // it from startTime.
                            timePassed.set((int) TIME_OUT_SECOND);
                            if (onBackgroundLoginListener != null) {
                                onBackgroundLoginListener.loginOut();
                            }
                        }
                        // 超时前60s开始后台重新登录，然后重新计时
                        if (timePassed.get() >= (TIME_OUT_SECOND - 60) && backGroundTime < TIME_OUT_SECOND) {
                            GenseeLog.i(TAG, "service at time(" + timePassed.get() + "s) backgroudLogin..");
                            // Only reached when the count is already at or past 300 s, such as
                            // after a long gap between ticks; the listener is then told it is not
                            // logged in before the re-login.
                            if (timePassed.get() >= TIME_OUT_SECOND) {
                                if (onBackgroundLoginListener != null) {
                                    onBackgroundLoginListener.setIsLogined(false);
                                }
                            }
                            if (onBackgroundLoginListener != null) {
                                if (backGroundTime > TIME_OUT_SECOND) {
                                    GenseeLog.i(TAG, "backGroundLogin backGroundTime > TIME_OUT_SECOND... return");
                                    // Returning ends run() and with it the polling loop.
                                    return;
                                }
                                onBackgroundLoginListener.backgroundLogin();
                            }
                            // A zero startTime makes the next tick restart the count from its own
                            // time.
                            timePassed.set(0);
                            startTime.set(0);
                        }

                        // There is no one-shot flag here: once the stay reaches 600 s, the
                        // listener is called every tick until the stay ends.
                        if (backGroundTime >= DEFAULT_BACKGROUD_STAY_TIME && onMaxStayTimeListener != null) {
                            GenseeLog.i(TAG, "service at DEFAULT_BACKGROUD_STAY_TIME(" + DEFAULT_BACKGROUD_STAY_TIME + "s) ..onMaxBackgroudStayTime..");
                            onMaxStayTimeListener.onMaxBackgroudStayTime();
                        }

                    }
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the loop.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        System.err.println("backGroundService onDestroy");
        isRunning.set(false);
        super.onDestroy();
    }

    public void setConnectActivity(Activity connectActivity) {

        // A null activity leaves the service without a foreground notification.
        if (connectActivity == null) {
            return;
        }

        // Tapping the notification starts the activity's class.
        Intent notificationIntent = new Intent(this, connectActivity.getClass());
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // startForeground keeps the service running with a visible notification.
        startForeground(10086, new Notification.Builder(this)
                .setContentTitle("My title1")
                .setContentText("My content1")
                .setContentIntent(intent).build());
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning.set(isRunning);
    }

    /**
     * Read by the polling thread on every tick; while null, loginOut, backgroundLogin and
     * setIsLogined are skipped, but the counters still reset.
     */
    public void setOnBackgroundLoginListener(OnBackgroundLoginListener Listener) {
        this.onBackgroundLoginListener = Listener;
    }

    /**
     * Called from the polling thread, not the main thread.
     */
    public interface OnBackgroundLoginListener {

        public void loginOut();

        public void backgroundLogin();
        public void setIsLogined(boolean isLogined);

    }

    public interface OnMaxStayTimeListener {
        public void onMaxBackgroudStayTime();
    }

    public OnMaxStayTimeListener getOnMaxStayTimeListener() {
        return onMaxStayTimeListener;
    }

    public void setOnMaxStayTimeListener(OnMaxStayTimeListener onMaxStayTimeListener) {
        this.onMaxStayTimeListener = onMaxStayTimeListener;
    }

}
