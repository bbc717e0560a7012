// Stand-in for the danmaku engine's IDanmakuView: the barrage view as the project drives it.
package com.gensee.master.flame.danmaku.controller;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    void start();

    void pause();

    void resume();

    boolean isPaused();

    void show();

    void hide();

    void release();

    void addDanmaku(BaseDanmaku danmaku);

    void clearDanmakusOnScreen();

    long getCurrentTime();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void setVisibility(int visibility);
}
