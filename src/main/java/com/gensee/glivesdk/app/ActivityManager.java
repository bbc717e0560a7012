/*
 * Keeps one process-wide stack of activities, which screens push and pop themselves. It answers
 * questions about that stack: which live screen is running, whether a room was entered and what is
 * on top. It can also unwind the stack by finishing activities, either down to a chosen one or all
 * of them. getIns creates the single instance on first use and release drops it, so the next
 * getIns builds a new, empty one.
 */
package com.gensee.glivesdk.app;

import android.app.Activity;

import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;

import java.util.Stack;

public class ActivityManager {
    public static ActivityManager activityManager;

    /**
     * Index 0 is the bottom, so the scans below walk from the oldest activity to the newest.
     */
    private Stack<Activity> activities = new Stack<Activity>();

    private Activity delete(Activity activity) {
        if (activities.remove(activity)) {
            return activity;
        }
        return null;
    }

    /**
     * Pops and finishes every activity above the target, matched by equals, and returns the last
     * one finished. Returns null if the target is already on top. If the target is not in the
     * stack, every activity is finished and the stack ends empty.
     */
    public Activity backTo(Activity activity) {
        if (activity == null || activities.isEmpty()) {
            return null;
        }
        Activity last = null;
        while (!activities.isEmpty() && (!activity.equals(activities.peek()))) {
            last = activities.pop();
            if (last != null) {
                last.finish();
            }
        }
        return last;
    }

    public void clear() {
        activities.clear();
    }

    /**
     * 获取正在跑的直播显示界面
     */
    public Class getBaseLiveActivity() {
        // The oldest matching activity decides the result; null when none of the three live screen
        // types is on the stack.
        for (int i = 0, count = activities.size(); i < count; i++) {
            Activity activity = activities.get(i);
            if (activity instanceof LiveAcitivity) {
                return LiveAcitivity.class;
            }
            if (activity instanceof PureVideoLiveActivity) {
                return PureVideoLiveActivity.class;
            }
            if (activity instanceof PortraitLiveActivity) {
                return PortraitLiveActivity.class;
            }
        }

        return null;
    }

    public static ActivityManager getIns() {
        synchronized (ActivityManager.class) {
            if (activityManager == null) {
                activityManager = new ActivityManager();
            }
        }
        return activityManager;
    }

    public Activity getTopActivity() {
        // Stack.peek throws EmptyStackException when nothing has been pushed.
        return activities.peek();
    }

    /**
     * 是否进入房间
     *
     * @return true：如果进入了房间（包括直播和点播），false:否则未进入房间
     */
    public boolean haveEnteredRoom() {
        boolean have = false;
        Activity activity = null;
        for (int i = 0, count = activities.size(); i < count; i++) {
            activity = activities.get(i);
            if (activity instanceof VodActivity
                    || activity instanceof BaseLiveActivity) {
                have = true;
                break;
            }
        }
        return have;
    }

    /**
     * 判断是否有直播界面在运行
     */
    public boolean haveLiveActivity() {
        for (int i = 0, count = activities.size(); i < count; i++) {
            Activity activity = activities.get(i);
            if (activity instanceof LiveAcitivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有正在跑的平板PadReceiverActivity
     *
     * @return true：有， false:无
     */
    public boolean havePadReceiverActivity() {
        for (int i = 0, count = activities.size(); i < count; i++) {
            Activity activity = activities.get(i);
            if (activity instanceof PadReceiverActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 退出app
     */
    public void killProcess() {
        if (activities == null) {
            return;
        }

        // Finishes every activity from the top down, leaving the stack empty.
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (activity != null) {
                activity.finish();
            }
            delete(activity);
        }
    }

    public Activity pop(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The top is matched by reference and popped directly. Otherwise the activity is removed
        // from wherever it sits, matched by equals, and null is returned if it is absent.
        if (!activities.isEmpty() && activity == activities.peek()) {
            return activities.pop();
        }
        return delete(activity);
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public static void release() {
        // Precondition: getIns has already created the instance. The stack is emptied without
        // finishing its activities.
        activityManager.clear();
        activityManager = null;
    }

    /**
     * 刷掉栈中除了指定Activity的其他Activity
     *
     * @param activity
     */
    public void removeAllExceptOne(Activity activity) {
        // Finishes and removes activities from the top until the given one, matched by reference,
        // is on top. If it is not in the stack, all activities are finished and removed.
        while (!activities.isEmpty()) {
            Activity topActivity = activities.peek();
            if (topActivity == activity) {
                break;
            } else {
                topActivity.finish();
                delete(topActivity);
            }
        }
    }
}
