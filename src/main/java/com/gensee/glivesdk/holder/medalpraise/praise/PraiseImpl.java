/*
 * Receives praise callbacks and turns them into UI updates through OnPraiseInfoListener and the
 * RxBus. Whenever the reported user is the local user, that user's remaining praise count is
 * stored in selfPraiseCount and pushed to the listener. Each praise between two users becomes a
 * chat message built by the listener. These messages are batched for one second in praiseNotifys,
 * then posted on the RxBus one by one, followed by an OnPraiseTotalEvent carrying the batch size.
 * Per-user received counts live in praiseCountMap, and only users already present as keys get
 * updated. setOnPraiseInfoListener must be called before callbacks arrive, because several paths
 * call the listener without a null check.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.medalpraise.OnMedalPraiseSepCallback;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PraiseImpl implements OnMedalPraiseSepCallback {
    private static final String TAG = "PraiseImpl";
    /**
     * Remaining praises the local user may send, as last reported in a PraiseUserInfo for the
     * local user.
     */
    private AtomicInteger selfPraiseCount = new AtomicInteger(0);
    /**
     * Seconds to collect notifications before they are flushed as one batch.
     */
    private static final int PRAISE_DELAY_TIMER = 1;

    /**
     * Pending notifications for the current batch; it is only touched inside the synchronized add
     * and flush methods.
     */
    private List<RxEvent.OnPraiseNotify> praiseNotifys = new ArrayList<>();
    /**
     * Received praise per user id; a key must already exist before processPraiseCount will update
     * it (see getPraiseCountByUserId).
     */
    private Map<Long, PraiseCount> praiseCountMap = new ConcurrentHashMap<>();

    private OnPraiseInfoListener onPraiseInfoListener;

    @Override
    public void onPraiseInfo(int count, PraiseUserInfo praiseUserInfo) {
        if (praiseUserInfo != null) {
            UserInfo userInfo = RTLive.getIns().getSelf();
            if (null != userInfo) {
                if (praiseUserInfo.getUserId() == userInfo.getId()) {
                    selfPraiseCount.set(praiseUserInfo.getRemain());
                    onNotifyPraiseCountChanged();
                }
            }
            // Counts are processed for every reported user, not only for the local one.
            processPraiseCount(praiseUserInfo);
        }
    }

    @Override
    public void onPraiseTotal(int count, int total) {
    }

    @Override
    public void onPraiseRecvList(int count, PraiseInfo[] praiseInfoArr) {
    }

    @Override
    public void onPraiseNotify(int count, PraiseUserInfo from, PraiseUserInfo to) {
        if (null != from) {
            UserInfo userInfo = RTLive.getIns().getSelf();
            if (null != userInfo) {
                if (userInfo.getId() == from.getUserId()) {
                    selfPraiseCount.set(from.getRemain());
                    onNotifyPraiseCountChanged();
                }
            }
        }
        if (null != from && null != to) {
            // The message text comes from the listener, so the listener must be set by this point;
            // both from and to are non-null in this branch.
            addPraiseNotifyMsg(new RxEvent.OnPraiseNotify(to.getUserId(), to.getUserName(), from.getUserId(), from.getUserName(), onPraiseInfoListener.onGetPraiseNotifyMsg(from.getUserId(), from.getUserName(), to.getUserId(), to.getUserName())));

        }

        if (null != to) {
            processPraiseCount(to);
        }
    }

    private synchronized void addPraiseNotifyMsg(RxEvent.OnPraiseNotify praiseNotify) {
        // Only the first notification of a batch starts the one-second timer; later ones join the
        // list until the timer flushes it. For example, three notifications within one second
        // start one timer and produce one total event of 3.
        if (praiseNotifys.size() <= 0) {
            Observable.timer(PRAISE_DELAY_TIMER, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new PraiseNotifyTimerConsumer(this));
        }
        praiseNotifys.add(praiseNotify);
    }

    void onPraiseNotifyTimer(Long time) {
        processPraiseNotifyMsg();
    }

    static void postPraiseNotify(RxEvent.OnPraiseNotify praise) {
        RxBus.getInstance().post(praise);
    }

    private void onNotifyPraiseCountChanged() {
        onPraiseInfoListener.onNotifyPraiseCount(selfPraiseCount.get());
    }

    private void processPraiseCount(PraiseUserInfo praiseUserInfo) {
        // Users not yet in the map are ignored; their entries are created by
        // getPraiseCountByUserId.
        if (praiseCountMap.containsKey(praiseUserInfo.getUserId())) {
            PraiseCount praiseCount = praiseCountMap.get(praiseUserInfo.getUserId());
            if (null == praiseCount) {
                praiseCount = new PraiseCount(praiseUserInfo.getUserName(), praiseUserInfo.getRecv(), praiseUserInfo.getUserId());
                praiseCountMap.put(praiseUserInfo.getUserId(), praiseCount);
            } else {
                // The entry is updated in place, so any code holding this PraiseCount object sees
                // the new name and count.
                praiseCount.setName(praiseUserInfo.getUserName());
                praiseCount.setCount(praiseUserInfo.getRecv());
                praiseCount.setUserid(praiseUserInfo.getUserId());
            }
            if (null != onPraiseInfoListener) {
                onPraiseInfoListener.onNotifyPraiseCount(praiseCount);
            }
        }
    }

    private synchronized void processPraiseNotifyMsg() {
        // Each queued notification is posted on the RxBus through StackTraceConsumer,
        // synchronously and in list order, before the total is posted.
        Observable.fromIterable(praiseNotifys)
                .subscribe(StackTraceConsumer.INSTANCE);
        RxBus.getInstance().post(new RxEvent.OnPraiseTotalEvent(praiseNotifys.size()));
        // Clearing inside the same synchronized method lets the next add see an empty list and
        // start a new timer.
        praiseNotifys.clear();
    }



    public void setOnPraiseInfoListener(OnPraiseInfoListener onPraiseInfoListener) {
        this.onPraiseInfoListener = onPraiseInfoListener;
    }

    public PraiseCount getPraiseCountByUserId(Long userId) {
        if (!praiseCountMap.containsKey(userId)) {
            // A placeholder with user id -1 and count -1 marks a user whose counts have not
            // arrived yet; adding it also makes the key present, so processPraiseCount starts
            // updating it.
            praiseCountMap.put(userId, new PraiseCount("", -1, -1L));
        }
        return praiseCountMap.get(userId);
    }

    public int getSelfPraiseCount() {
        return selfPraiseCount.get();
    }

    public boolean isSelfHavePraiseCount() {
        // True only for a positive count; zero or a negative value both mean no praise is left.
        return selfPraiseCount.get() > 0;
    }

}
