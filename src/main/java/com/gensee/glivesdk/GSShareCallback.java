/*
 * The first four methods share without a picture, and the last four share the file at imagePath.
 * In each group, only the last method also receives a handler.
 */
package com.gensee.glivesdk;

import android.content.Context;
import android.os.Handler;

/**
 * 宿主应用提供的分享。Image 系列分享一张截图（文件路径）；handler 用于把结果交回界面线程。
 */
public interface GSShareCallback {
    void onShareQQ(Context context);

    void onShareWX(Context context);

    void onShareWXFriend(Context context);

    void onShareSinaWeiboByActivity(Context context, Handler handler);

    void onShareQQImage(Context context, String imagePath);

    void onShareWXImage(Context context, String imagePath);

    void onShareWXFriendImage(Context context, String imagePath);

    void onShareSinaWeiboImage(Context context, Handler handler, String imagePath);
}
