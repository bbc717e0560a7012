/*
 * Names the session modes; toEnum maps any unknown or null name to WATCH instead of throwing.
 */
package com.gensee.glivesdk.config;

public enum LiveMode {
    WATCH,//观看
    PUBLISH_VIDEO_DOC,//视频加文档发布模式
    PUBLISH_PURE_VIDEO_LANDSCAPE,//纯视频发布
    PUBLISH_PURE_VIDEO_PORTRAIT,//纯视频竖屏发布
    VOD;//点播


    public static LiveMode toEnum(String mode) {
        try {
            return LiveMode.valueOf(mode);
        } catch (Exception e) {
            return WATCH;
        }
    }
}
