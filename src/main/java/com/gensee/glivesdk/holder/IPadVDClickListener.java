package com.gensee.glivesdk.holder;

/**
 * Pad 版的视频/文档点击回调；视频、文档 holder 据此区分 pad 布局。
 */
public interface IPadVDClickListener extends IVDClickListener {
}
