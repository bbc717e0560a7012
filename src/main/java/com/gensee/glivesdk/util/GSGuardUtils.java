/*
 * Ends the process with System.exit when the app is a debuggable build, has a debugger attached,
 * or has a nonzero TracerPid in its /proc status file, and can show a delayed toast when an
 * activity goes to the background. exitWhenNotSafe checks once, then starts a thread that polls
 * every 100 ms for the life of the process. For the toast, onPause schedules a task on a shared
 * Timer, and onResume or onDestroy disarms the newest pending one before it fires.
 */
package com.gensee.glivesdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.widget.Toast;

import com.gensee.utils.GenseeLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sdk 安全管理类
 *
 */
public class GSGuardUtils {

    private static GSGuardUtils safeGuardUtils ;
    private Timer timer = null;
    /**
     * Until enableToastWhenOnBackground sets this, onPause, onResume and onDestroy return at once.
     */
    private boolean isToastWhenOnBackground = false ;

    /**
     * Pending toast tasks in scheduling order; onResume and onDestroy cancel the last one, and a
     * task that shows its toast removes itself.
     */
    private List<MyTimerTask> tasks = null ;

    private GSGuardUtils() {
        tasks = new ArrayList<>();
        timer = new Timer();
    }

    public static GSGuardUtils getinstance() {
        if (safeGuardUtils == null) {
            safeGuardUtils = new GSGuardUtils();
        }
        return safeGuardUtils;
    }

    /**
     * 调用此方法启用当切换至后台的toast消息
     */
    public void enableToastWhenOnBackground() {
        isToastWhenOnBackground = true;
    }

    /**
     * The debuggable check runs first, so a debug build exits before any watcher thread starts;
     * each call starts a new thread that never ends.
     */
    public void exitWhenNotSafe(Application application) {
        if (isDebuggable(application)) {
            System.exit(0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(100);
                        if (Debug.isDebuggerConnected()) {
                            GenseeLog.e("APP isDebuggerConnected ,so exit!");
                            System.exit(0);
                        }
                        if (isUnderTraced()) {
                            GenseeLog.e("APP isUnderTraced ,so exit!");
                            System.exit(0);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep is only logged, and the loop carries on.
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread").start();
        if (isUnderTraced()) {
            GenseeLog.e("APP isUnderTraced ,so exit!");
            System.exit(0);
        }
    }


    /**
     * 程序是否是debug模式
     *
     * @param context
     * @return true debuggable
     */
    public boolean isDebuggable(Application context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * 应用是否处于调试状态?
     *
     * @return true调试状态
     */
    private boolean isUnderTraced() {
        // Scans this process's status file for the TracerPid line; for example "TracerPid: 1234"
        // splits on ':' into two parts, 1234 trims and parses as nonzero, and the result is true.
        String pid = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
        File target = new File(pid);
        BufferedReader bir = null;
        try {
            bir = new BufferedReader(new FileReader(target));
            String line;
            while ((line = bir.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] strs = line.split(":");
                    if (strs.length == 2) {
                        if (Integer.parseInt(strs[1].trim()) != 0) {
                            return true;
                        }
                    }
                }
            }
            bir.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onDestroy() {
        if (!isToastWhenOnBackground) return ;
        if (tasks.size() > 0) {

            // Clears canRun as well as removing the task, because the Timer may already have
            // posted the task's UI runnable, and that runnable checks the flag.
            tasks.get(tasks.size()-1).setCanRun(false);
            tasks.remove(tasks.size()-1);
        }
    }

    public void onPause(Activity activity) {
        if (!isToastWhenOnBackground) return ;
        MyTimerTask task = new MyTimerTask(activity);
        tasks.add(task);
        // The 720 ms delay lets a following onResume cancel the task, so a quick return to the app
        // shows no toast.
        timer.schedule(task,720);
    }

    public void onResume() {
        if (!isToastWhenOnBackground) return ;
        if (tasks.size() > 0) {
            tasks.get(tasks.size()-1).setCanRun(false);
            tasks.remove(tasks.size()-1);
        }
    }

    class MyTimerTask extends TimerTask {

        private Activity activity = null ;
        private boolean canRun = true ;

        public MyTimerTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (canRun) {
                        Toast.makeText(activity,GenseeUtils.getAppName(activity) + "切换至后台运行",Toast.LENGTH_LONG).show();
                        tasks.remove(MyTimerTask.this);
                    }
                }
            });
        }

        public void setCanRun(boolean canRun) {
            this.canRun = canRun;
        }
    }
}
