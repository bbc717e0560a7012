package com.gensee.fastsdk;

import android.app.Application;
import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;

import java.util.function.Predicate;

/**
 * The host app's entry: sets the SDK up and opens a room to watch, with the config the room shows.
 */
public class GenseeLive {
    private static GSFastConfig fastConfig;

    public static void initConfiguration(Application application) {
        GSLiveSDK.init(application);
    }

    public static void startLive(Context context, GSFastConfig config, InitParam initParam) {
        fastConfig = config;
        // The two settings become the room's own, as its More page keeps them.
        GLiveSharePreferences.getIns().putBoolean(GLiveSharePreferences.PUB_VIDEO_DECODE_TYPE, config.isHardDecode());
        GLiveSharePreferences.getIns().putBoolean(GLiveSharePreferences.GS_ENABLE_BACKGROUND_PLAY, config.isBackGroudPlay());
        GSRoomManager.jumpToRoom(context, initParam, new GSLiveConfig(LiveMode.WATCH));
    }

    /**
     * The config of the room last started here, or null once a room is joined through GSLiveSDK.
     */
    public static GSFastConfig getFastConfig() {
        return fastConfig;
    }

    /**
     * Whether the room shows what the flag allows; a room opened without a config (through
     * GSLiveSDK.join) shows everything.
     */
    public static boolean shows(Predicate<GSFastConfig> flag) {
        return fastConfig == null || flag.test(fastConfig);
    }

    /**
     * A room opened through GSLiveSDK.join has no config.
     */
    public static void clearFastConfig() {
        fastConfig = null;
    }
}
