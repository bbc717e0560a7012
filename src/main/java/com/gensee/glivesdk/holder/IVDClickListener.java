/*
 * Callbacks through which the video (type 1) and document (type 2) areas query layout state and
 * report float-button, switch and full-screen clicks.
 */
package com.gensee.glivesdk.holder;

/**
 * 视频/文档区域的点击与布局回调，由顶部浮标 holder 实现。type 1 为视频，2 为文档。
 */
public interface IVDClickListener {
    int getUIMode();

    boolean isTop(int type);

    void onFloatBtnShow(int type, int state);

    void onFullContentSwitch(int type);

    void onFullScreenVDClick(int type, boolean fullScreen);

    void onSwitchToFull(int type);
}
