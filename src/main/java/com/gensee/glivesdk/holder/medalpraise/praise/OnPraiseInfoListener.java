package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.praise.PraiseUserInfo;

import java.util.List;

public interface OnPraiseInfoListener {
    /**
     * The chat text for a praise from one user to another.
     */
    String onGetPraiseNotifyMsg(long fromId, String fromName, long toId, String toName);

    void onNotifyPraiseCount(int count);

    void onNotifyPraiseList(List<PraiseUserInfo> praiseUserInfos);

    void onNotifyPraiseCount(PraiseCount praiseCount);
}
