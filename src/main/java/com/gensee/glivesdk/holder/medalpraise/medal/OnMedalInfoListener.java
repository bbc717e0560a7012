/*
 * Medal-side callbacks: the listener supplies the local user, then receives praise notices, one
 * user's MedalCount and the received praise list.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

public interface OnMedalInfoListener {
    /**
     * The name shown for the local user ("me").
     */
    String getSelfResourceMe();

    UserInfo onGetSelf();

    void onPraiseNotify(PraiseUserInfo sender);

    void onNotifyMedalCount(MedalCount medalCount);

    void onPraiseRecvList(PraiseInfo[] recvList);
}
