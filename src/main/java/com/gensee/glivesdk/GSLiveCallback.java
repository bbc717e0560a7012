package com.gensee.glivesdk;

import android.app.Activity;

/**
 * 宿主应用在初始化时传入的回调。
 */
public interface GSLiveCallback {
    /**
     * The live screen is closing.
     */
    void onExit(Activity activity);
}
