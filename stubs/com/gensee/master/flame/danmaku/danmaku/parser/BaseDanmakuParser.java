// Stand-in for the danmaku engine's BaseDanmakuParser: turns loaded data into barrages.
package com.gensee.master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import com.gensee.master.flame.danmaku.danmaku.model.IDisplayer;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    private Danmakus danmakus;
    /**
     * Uses the system density here; the engine's parser takes the displayer the view sets.
     */
    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract Danmakus parse();
}
