package com.gensee.fastsdk;

import android.app.Application;
import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;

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
        GSRoomManager.jumpToRoom(context, initParam, new GSLiveConfig(LiveMode.WATCH));
    }

    /**
     * The config of the room last started, or null.
     */
    public static GSFastConfig getFastConfig() {
        return fastConfig;
    }
}
