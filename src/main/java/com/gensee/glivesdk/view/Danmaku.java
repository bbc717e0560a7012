package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drives the chat danmaku view: public chat messages scroll right to left over the video or doc.
 * Whether danmaku are shown is the user's choice; in normal (not full) screen they are hidden
 * when changeDanmakuState is used, and full screen brings the choice back.
 */
public class Danmaku {
    private final Context context;
    private final IDanmakuView danmakuView;
    private final DanmakuContext danmakuContext;
    private final List<OnShowDanmakuListener> listeners = new ArrayList<>();
    private float textSize;
    private boolean isShow;

    public Danmaku(Context context, IDanmakuView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        textSize = GenseeUtils.dp2px(context, 16);
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.0f)
                .setCacheStuffer(new SpannedCacheStuffer(), null).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // Danmaku are only added at run time, so the parser yields an empty set.
        BaseDanmakuParser parser = new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                danmakuView.start();
            }
        });
        danmakuView.prepare(parser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    public void setDanmakuTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Own messages get a green frame. A higher priority (host 3 down to attendee 0) is passed on
     * to the view.
     */
    public void addDanmaku(String content, boolean isMine, byte priority) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = GenseeUtils.dp2px(context, 5);
        danmaku.priority = priority;
        danmaku.isLive = true;
        danmaku.time = danmakuView.getCurrentTime() + 500;
        danmaku.textSize = textSize;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        if (isMine) {
            danmaku.borderColor = Color.GREEN;
        }
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Records the user's choice, shows or hides the danmaku layer and tells the listeners, so
     * every danmaku button shows the same state.
     */
    public void showDanmaku(boolean show, View lyDanmakuView) {
        isShow = show;
        setVisible(show, lyDanmakuView);
        for (OnShowDanmakuListener listener : new ArrayList<>(listeners)) {
            listener.showDanmaku(show);
        }
    }

    /**
     * Full screen shows the danmaku layer if the user chose to show it; normal screen hides it.
     */
    public void changeDanmakuState(boolean fullScreen, View lyDanmakuView) {
        setVisible(fullScreen && isShow, lyDanmakuView);
    }

    private void setVisible(boolean visible, View lyDanmakuView) {
        lyDanmakuView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            danmakuView.show();
        } else {
            danmakuView.hide();
        }
    }

    public void addOnShowDanmakuListener(OnShowDanmakuListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDanmakuShowListener(OnShowDanmakuListener listener) {
        listeners.remove(listener);
    }

    public interface OnShowDanmakuListener {
        void showDanmaku(boolean show);
    }
}
