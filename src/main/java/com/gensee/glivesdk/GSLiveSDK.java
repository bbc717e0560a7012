package com.gensee.glivesdk;

import android.app.Activity;
import android.app.Application;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;

import java.util.Objects;

/**
 * GSLiveSDK 封装上层接口
 */
public class GSLiveSDK {
    /**
     * 获取直播间的标题
     *
     * @return 直播间标题
     */
    public static String getRoomSubject() {
        return GLiveSharePreferences.getIns().getSubject();
    }

    /**
     * 获取直播间的分享地址
     *
     * @return 直播间分享地址
     */
    public static String getShareUrl() {
        return GLiveSharePreferences.getIns().getShareAddr();
    }

    /**
     * 初始化GSLiveSDK
     *
     * @param application 应用
     */
    public static void init(Application application) {
        // Same as init with no callback.
        init(application, null);
    }

    /**
     * 初始化GSLiveSDK
     *
     * @param application    应用
     * @param gsLiveCallback 初始化回调
     */
    public static void init(Application application, GSLiveCallback gsLiveCallback) {
        // Fails fast with a NullPointerException before any SDK state is set up.
        Objects.requireNonNull(application, "初始化MiniSDK的application不能为空!");
        GLiveApplication.init(application, gsLiveCallback);
    }

    /**
     * 加入直播
     *
     * @param activity   上下文
     * @param initParam  初始化参数
     * @param gsLiveConfig 直播参数配置
     */
    public static void join(final Activity activity, final InitParam initParam, final GSLiveConfig gsLiveConfig) {
        // A room joined here follows no FastSDK config.
        GenseeLive.clearFastConfig();
        // Starting an Activity must happen on the UI thread, so join may be called from any
        // thread; runOnUiThread runs at once if already on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GSRoomManager.jumpToRoom(activity, initParam, gsLiveConfig);
            }
        });

    }
}
