/*
 * Receives praise callbacks and routes each by its praiseType string: "medal" goes to the
 * MedalImpl and every other type goes to the PraiseImpl. Each callback logs its arguments first,
 * then forwards the rest with praiseType dropped. A target that was never set through its setter
 * makes that callback a log-only no-op. praiseType must be non-null, since equals is called on it.
 */
package com.gensee.glivesdk.holder.medalpraise;

import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.utils.GenseeLog;

public class MedalPraiseImpl implements IMedalPraiseCallback {

    private static final String TAG = "MedalPraiseImpl";

    private MedalImpl medalImpl;
    private PraiseImpl praiseImpl;

    @Override
    public void onPraiseInfo(int result, String praiseType, PraiseUserInfo info) {
        GenseeLog.d(TAG, "onPraiseInfo result = " + result + " praiseType = " + praiseType + " userInfo = " + info);
        if (praiseType.equals("medal")) {
            if (medalImpl != null)
                medalImpl.onPraiseInfo(result, info);
        } else {
            if (praiseImpl != null)
                praiseImpl.onPraiseInfo(result, info);
        }
    }

    @Override
    public void onPraiseNotify(String praiseType, int total, PraiseUserInfo userInfo, PraiseUserInfo praiseUserInfo,
            String zoneId) {
        // zoneId is logged nowhere and not forwarded; the two user infos are logged as sender and
        // receiver, in that order.
        GenseeLog.d(TAG, "onPraiseNotify praiseType = " + praiseType + " time = " + total + " senderInfo = " + userInfo + " receiverInfo = " + praiseUserInfo);
        if (praiseType.equals("medal")) {
            if (medalImpl != null)
                medalImpl.onPraiseNotify(total, userInfo, praiseUserInfo);
        } else {
            if (praiseImpl != null)
                praiseImpl.onPraiseNotify(total, userInfo, praiseUserInfo);
        }
    }

    @Override
    public void onPraiseRecvList(int result, String praiseType, PraiseInfo[] praiseInfos) {
        // Concatenating the array logs its identity, not its elements.
        GenseeLog.d(TAG, "onPraiseRecvList result = " + result + " praiseType = " + praiseType + " praises = " + praiseInfos);
        if (praiseType.equals("medal")) {
            if (medalImpl != null)
                medalImpl.onPraiseRecvList(result, praiseInfos);
        } else {
            if (praiseImpl != null)
                praiseImpl.onPraiseRecvList(result, praiseInfos);
        }
    }

    @Override
    public void onPraiseTotal(int result, String praiseType, int total) {
        GenseeLog.d(TAG, "onPraiseTotal result = " + result + " praiseType = " + praiseType + " total = " + total);
        if (praiseType.equals("medal")) {
            if (medalImpl != null)
                medalImpl.onPraiseTotal(result, total);
        } else {
            if (praiseImpl != null)
                praiseImpl.onPraiseTotal(result, total);
        }
    }

    /**
     * Setters can be called at any time; callbacks arriving before the matching setter are dropped
     * after logging.
     */
    public void setMedalImpl(MedalImpl medalImpl) {
        this.medalImpl = medalImpl;
    }

    public void setPraiseImpl(PraiseImpl praiseImpl) {
        this.praiseImpl = praiseImpl;
    }

    public static int MEDAL_COUNT = 10000;
    public static int PRAISE_COUNT = 10;
}
