/*
 * Receives praise callbacks and turns them into medal state: a per-user MedalCount map, a flag for
 * whether any medal data exists, and one RxBus OnMedalNotify event per notification. Counts are
 * kept only for user ids first requested through getMedalCountByUserId. processMedalCount updates
 * those entries in place and passes them to both listeners. The OnMedalInfoListener, set by
 * MedalHolder, also receives recipient lists and notifications and supplies the current user for
 * naming.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.glivesdk.holder.medalpraise.OnMedalPraiseSepCallback;
import com.gensee.glivesdk.holder.smallclass.OnMedalsAskListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MedalImpl implements OnMedalPraiseSepCallback {

    private OnMedalInfoListener onMedalInfoListener;
    private OnMedalsAskListener onMedalsAskListener;
    /**
     * Keyed by user id. An entry exists only after getMedalCountByUserId, and updates change its
     * object in place, so holders keep the same instance.
     */
    private Map<Long, MedalCount> medalCountMap = new ConcurrentHashMap<>();
    private AtomicBoolean isHaveData = new AtomicBoolean(false);


    private void processMedalCount(PraiseUserInfo praiseUserInfo) {
        // Users not yet in the map are skipped, so a notification for an untracked id changes no
        // count here.
        if (medalCountMap.containsKey(praiseUserInfo.getUserId())) {

            MedalCount medalCount = medalCountMap.get(praiseUserInfo.getUserId());
            if (medalCount == null) {
                medalCount = new MedalCount(praiseUserInfo.getUserName(), praiseUserInfo.getRecv(), praiseUserInfo.getUserId());
                medalCountMap.put(praiseUserInfo.getUserId(), medalCount);
            } else {
                medalCount.setName(praiseUserInfo.getUserName());
                medalCount.setCount(praiseUserInfo.getRecv());
                medalCount.setUserid(praiseUserInfo.getUserId());
            }

            if (null != onMedalInfoListener) {
                onMedalInfoListener.onNotifyMedalCount(medalCount);
            }
            if (onMedalsAskListener != null) {
                onMedalsAskListener.onNotifyMedalCount(medalCount);
            }
        }
    }


    public MedalCount getMedalCountByUserId(Long userId) {
        if (!medalCountMap.containsKey(userId)) {
            // Inserting the placeholder is what registers the id, so that later praise data for it
            // is picked up by processMedalCount.
            medalCountMap.put(userId, new MedalCount("", -1, -1L));
        }
        return medalCountMap.get(userId);
    }

    public boolean isHaveData() {
        return isHaveData.get();
    }

    @Override
    public void onPraiseInfo(int code, PraiseUserInfo praiseUserInfo) {
        if (praiseUserInfo != null) {
            processMedalCount(praiseUserInfo);
        }
    }

    @Override
    public void onPraiseNotify(int code, PraiseUserInfo praiseUserInfo, PraiseUserInfo senderUserInfo) {
        // When the sender is the current user, the event carries the listener's self label instead
        // of the sender's name.
        String userName = senderUserInfo.getUserName();
        if (null != onMedalInfoListener) {

            UserInfo self = onMedalInfoListener.onGetSelf();
            if (null != self && self.getId() == senderUserInfo.getUserId()) {
                userName = onMedalInfoListener.getSelfResourceMe();
            }
        }
        // The event is posted before the count update, so the effect animation plays whether or
        // not the sender is tracked.
        RxBus.getInstance().post(new RxEvent.OnMedalNotify(userName, senderUserInfo.getUserId()));
        processMedalCount(senderUserInfo);
        // The flag is set before the listener is told, so the visibility check reached from
        // MedalHolder.onPraiseNotify finds data.
        isHaveData.set(true);
        if (null != onMedalInfoListener) {
            onMedalInfoListener.onPraiseNotify(senderUserInfo);
        }


    }

    @Override
    public void onPraiseTotal(int code, int count) {

    }

    @Override
    public void onPraiseRecvList(int code, PraiseInfo[] recvList) {
        if (null != onMedalInfoListener) {
            onMedalInfoListener.onPraiseRecvList(recvList);
        }
        // An empty list clears the flag, so the next visibility check hides the sort entry.
        isHaveData.set(recvList.length > 0);
    }

    public void setOnMedalInfoListener(OnMedalInfoListener onMedalInfoListener) {
        this.onMedalInfoListener = onMedalInfoListener;
    }

    public void setOnMedalsAskListener(OnMedalsAskListener onMedalsAskListener) {
        this.onMedalsAskListener = onMedalsAskListener;
    }

}
