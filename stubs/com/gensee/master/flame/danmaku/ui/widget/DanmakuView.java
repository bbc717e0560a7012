// Stand-in for the danmaku engine's DanmakuView: draws barrages scrolling right to left in as many lines as the view's height holds (at most the set maximum).
package com.gensee.master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DanmakuView extends View implements IDanmakuView {
    private static final long FRAME_MS = 16;

    /**
     * Frames are posted to the main thread in this stub, whereas the engine's view runs its draw
     * loop on a handler thread of its own.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> pending = new ArrayList<BaseDanmaku>();
    private final Map<BaseDanmaku, Integer> lines = new HashMap<BaseDanmaku, Integer>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private long startClock;
    private long pausedAt;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (started && !paused) {
                invalidate();
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        synchronized (pending) {
            pending.addAll(parser.getDanmakus().items);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        startClock = SystemClock.uptimeMillis();
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    @Override
    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(frame);
        }
    }

    @Override
    public void resume() {
        if (started && paused) {
            startClock += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            handler.post(frame);
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        started = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        clearDanmakusOnScreen();
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (pending) {
            pending.add(danmaku);
        }
    }

    @Override
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        synchronized (pending) {
            Iterator<BaseDanmaku> it = pending.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                if (d.time <= now) {
                    it.remove();
                    lines.remove(d);
                }
            }
        }
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startClock;
    }

    /**
     * Does nothing in this stub; the engine's view draws a frame-rate readout when this is turned
     * on.
     */
    @Override
    public void showFPS(boolean show) {
    }

    /**
     * Ignored in this stub, which draws every barrage straight onto the view's canvas each frame;
     * the engine can cache drawn barrages in bitmaps.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Left edge of a barrage: it enters at the right edge and leaves past the left one. */
    private float x(BaseDanmaku d, long now, long duration) {
        return getWidth() - (now - d.time) * (getWidth() + d.paintWidth) / duration;
    }

    /** The first line whose last barrage has fully entered, else (when overlap is allowed) the least crowded. */
    private int line(BaseDanmaku d, long now, long duration, float lineHeight) {
        Integer max = config.maxLines.get(d.type);
        int fit = (int) (getHeight() / Math.max(1, lineHeight));
        int count = Math.max(1, max != null ? Math.min(max, fit) : fit);
        int[] used = new int[count];
        boolean[] busy = new boolean[count];
        for (Map.Entry<BaseDanmaku, Integer> e : lines.entrySet()) {
            BaseDanmaku o = e.getKey();
            int l = e.getValue();
            if (l < count) {
                used[l]++;
                busy[l] |= x(o, now, duration) + o.paintWidth > getWidth();
            }
        }
        int best = 0;
        for (int l = 0; l < count; l++) {
            if (!busy[l]) {
                return l;
            }
            best = used[l] < used[best] ? l : best;
        }
        return Boolean.TRUE.equals(config.preventOverlap.get(d.type)) ? -1 : best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started || !shown || config == null) {
            return;
        }
        long now = getCurrentTime();
        long duration = config.duration();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        List<BaseDanmaku> visible = new ArrayList<BaseDanmaku>();
        synchronized (pending) {
            Iterator<BaseDanmaku> it = pending.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                if (d.time > now) {
                    continue;
                }
                if (now - d.time > duration) {
                    it.remove();
                    lines.remove(d);
                    if (config.proxy != null) {
                        config.proxy.releaseResource(d);
                    }
                    continue;
                }
                visible.add(d);
            }
        }
        // a higher priority (the host's) takes a free line first
        visible.sort((a, b) -> b.priority - a.priority);
        for (BaseDanmaku d : visible) {
            if (d.paintWidth < 0) {
                if (config.proxy != null) {
                    config.proxy.prepareDrawing(d, false);
                }
                paint.setTextSize(d.textSize * config.scaleTextSize);
                paint.setColor(d.textColor == 0 ? Color.WHITE : d.textColor);
                config.cacheStuffer.measure(d, paint, false);
            }
            Integer l = lines.get(d);
            if (l == null) {
                l = line(d, now, duration, d.paintHeight);
                if (l < 0) {
                    d.time = now + FRAME_MS;
                    continue;
                }
                lines.put(d, l);
                // it enters at the right edge when it first takes a line
                d.time = now;
                if (callback != null) {
                    callback.danmakuShown(d);
                }
            }
            config.cacheStuffer.drawDanmaku(d, canvas, x(d, now, duration), l * d.paintHeight, paint);
        }
        if (callback != null && visible.isEmpty()) {
            callback.drawingFinished();
        }
    }
}
