// Stand-in for the danmaku engine's IDataSource: loaded barrage data.
package com.gensee.master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
