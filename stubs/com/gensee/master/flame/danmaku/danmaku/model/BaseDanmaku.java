// Stand-in for the danmaku engine's BaseDanmaku: one barrage, shown from time on for the view's duration.
package com.gensee.master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public long time;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int padding;
    public byte priority;
    public boolean isLive;
    public int userId;
    public float paintWidth = -1;
    public float paintHeight = -1;
    /** Drawing state kept by the cache stuffer. */
    public Object obj;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
