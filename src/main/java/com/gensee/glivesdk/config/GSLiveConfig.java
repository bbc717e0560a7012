/*
 * Immutable holder handed to GSLiveSDK.join and GSRoomManager.jumpToRoom. Neither field is checked
 * for null.
 */
package com.gensee.glivesdk.config;

/**
 * 直播参数：进入的直播模式，以及发布视频时的画质设置（可为 null，沿用上次保存的设置）。
 */
public class GSLiveConfig {
    private final LiveMode liveMode;
    private final PublishVideoConfig publishVideoConfig;

    /**
     * Used for watching through GenseeLive, where no publish video config applies.
     */
    public GSLiveConfig(LiveMode liveMode) {
        this(liveMode, null);
    }

    public GSLiveConfig(LiveMode liveMode, PublishVideoConfig publishVideoConfig) {
        this.liveMode = liveMode;
        this.publishVideoConfig = publishVideoConfig;
    }

    public LiveMode getLiveMode() {
        return liveMode;
    }

    public PublishVideoConfig getPublishVideoConfig() {
        return publishVideoConfig;
    }

    @Override
    public String toString() {
        return "GSLiveConfig{liveMode=" + liveMode + ", publishVideoConfig=" + publishVideoConfig + '}';
    }
}
