// Stand-in for the danmaku engine's ILoader: reads barrage data from a stream.
package com.gensee.master.flame.danmaku.danmaku.loader;

import com.gensee.master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {
    void load(InputStream in) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
