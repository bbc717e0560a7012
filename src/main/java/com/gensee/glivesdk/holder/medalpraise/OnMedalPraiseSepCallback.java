/*
 * Praise results: one user's praise info, a praise between two users with its new total, the
 * overall total, and the received list.
 */
package com.gensee.glivesdk.holder.medalpraise;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

/**
 * IMedalPraiseCallback 按类型（奖章/点赞）拆开后的回调。
 */
public interface OnMedalPraiseSepCallback {
    void onPraiseInfo(int result, PraiseUserInfo info);

    void onPraiseNotify(int total, PraiseUserInfo from, PraiseUserInfo to);

    void onPraiseTotal(int result, int total);

    void onPraiseRecvList(int result, PraiseInfo[] recvList);
}
