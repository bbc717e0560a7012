// Stand-in for the danmaku engine's IDisplayer: the screen the barrages are drawn for.
package com.gensee.master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
