// Stand-in for the danmaku engine's DanmakuTimer: the barrage clock in ms.
package com.gensee.master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
