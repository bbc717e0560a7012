/*
 * Debounces clicks by comparing the current time with the time of the previous call, kept in one
 * static field shared by both checks, so a call to either method resets the window for the other.
 * The first call sees a last time of 0 and returns false.
 */
package com.gensee.glivesdk.util;

public class FastClickUtil {


    //最小点击间隔时间
    private static final int MIN_DELAY_TIME = 300;
    private static final int MIN_DELAY_TIME_ACTIVITY = 800;
    private static long sLastClickTime;
    private static String sLastActivitySimpleName;

    private static final String TAG = "FastClickUtil";

    public static boolean isFastClick() {
        boolean flag = false;
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - sLastClickTime;
        // Clicks at 1000 ms and 1250 ms differ by 250, at most 300, so the second counts as fast.
        if (timeD <= MIN_DELAY_TIME) {
            flag = true;
        }
        sLastClickTime = nowTime;
        return flag;
    }

    public static boolean isFastClickActivity(String simpleActivityName) {
        boolean flag = false;
        long nowTime = System.currentTimeMillis();
        long timeDuration = nowTime - sLastClickTime;
        if (timeDuration <= MIN_DELAY_TIME_ACTIVITY) {
            flag = true;
        }
        sLastClickTime = nowTime;

        // A name that differs from the last one, including the first call when none is stored, is
        // recorded and never counts as fast; a null name throws from equals.
        if (!simpleActivityName.equals(sLastActivitySimpleName)) {
            sLastActivitySimpleName = simpleActivityName;
            flag = false;
        }

        return flag;
    }
}
