/*
 * Coordinates the medal UI: it gets medal data from a MedalImpl passed as the constructor object,
 * feeds the ranking list in MedalListHolder, shows the rostrum user's count through a
 * MedalPraiseCountHolder set from outside, and creates the MedalEffectHolder that animates
 * notifications. initComp registers this holder as MedalImpl's listener and subscribes to
 * OnShowMedalCountEvent, which triggers processMedalCount. setOnRtMedalSendListener and
 * setCountHolder must be called before medal data or count events arrive, because those paths call
 * the listener and the count holder without null checks.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MedalHolder extends BaseHolder implements OnMedalInfoListener {
    private MedalListHolder medalListHolder;
    private MedalImpl medalImpl;
    private MedalEffectHolder medalEffectHolder;
    private OnRtMedalSendListener onRtMedalSendListener;
    private MedalPraiseCountHolder countHolder;
    private RelativeLayout rlMedalSort;
    private OnCheckSelectDocTabListener onCheckSelectDocOrUserTabListener;

    public MedalHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    /**
     * The event's contents are not used; any such event re-reads the count of the current rostrum
     * user.
     */
    private void onShowMedalCountEvent(RxEvent.OnShowMedalCountEvent onShowMedalCountEvent) {
        processMedalCount();

    }

    /**
     * Prefers the nickname from the listener's user lookup over the one in the count, and writes
     * it back into the MedalCount, which in both callers is the object stored in MedalImpl's map,
     * so the stored name changes too.
     */
    private void showMedalMsg(MedalCount medalCount) {
        String nickName = medalCount.getName();
        UserInfo userInfo = null;
        if (onRtMedalSendListener != null) {
            userInfo = onRtMedalSendListener.onRTGetUserInfoById(medalCount.getUserid());
        }
        if (userInfo != null) {
            nickName = userInfo.getName();
        }
        medalCount.setName(nickName);
        countHolder.showMedalMsg(medalCount);
    }


    @Override
    public String getSelfResourceMe() {
        return getString(R.string.gl_chat_me);
    }

    @Override
    protected void initComp(Object obj) {
        rlMedalSort = (RelativeLayout) findViewById(R.id.medal_sort_rl);
        rlMedalSort.setOnClickListener(this);

        // The list holder must exist before setOnRtMedalSendListener is called, because that
        // setter forwards the listener to it.
        medalListHolder = new MedalListHolder(findViewById(R.id.medal_list_rl), null);

        // The constructor object must be a MedalImpl for processMedalCount and showRlMedalSort to
        // work, since both use medalImpl directly.
        if (obj instanceof MedalImpl) {
            medalImpl = (MedalImpl) obj;
            medalImpl.setOnMedalInfoListener(this);
        }
        medalEffectHolder = new MedalEffectHolder(findViewById(R.id.medal_effect_rl), null);
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnShowMedalCountEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnShowMedalCountEvent>() {
                    @Override
                    public void accept(RxEvent.OnShowMedalCountEvent event) throws Exception {
                        onShowMedalCountEvent(event);
                    }
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.medal_sort_rl) {
            medalListHolder.getMedalListInfos();
        }
    }

    @Override
    public UserInfo onGetSelf() {
        UserInfo userInfo = null;
        // Until the send listener is set this returns null, and MedalImpl then keeps the sender's
        // plain name.
        if (null == onRtMedalSendListener) {
            return null;
        }
        userInfo = onRtMedalSendListener.getSelf();
        return userInfo;
    }

    @Override
    public void onPraiseNotify(PraiseUserInfo userInfo) {
        // Deferred with post before touching views; the first notification makes the sort entry
        // visible, subject to the checks in showRlMedalSort.
        post(() -> {
            if (rlMedalSort.getVisibility() != View.VISIBLE) {
                showRlMedalSort(true);
            }
            medalListHolder.onPraiseNotify(userInfo);
        });

    }

    @Override
    public void onNotifyMedalCount(MedalCount medalCount) {
        // The count holder is updated only for the user now on the rostrum, and only while
        // onRTGetTeacherOrAssistantOnRostumOnEnable returns false; counts for other tracked users
        // are ignored here.
        long rostrumId = onRtMedalSendListener.onRTGetRostrumId();

        if (medalCount.getUserid() == rostrumId && !onRtMedalSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable()) {
            showMedalMsg(medalCount);
        }

    }

    @Override
    public void onPraiseRecvList(PraiseInfo[] recvList) {
        // The list holder sorts the array on its own, and visibility is posted separately, asking
        // to show the sort entry only when the array is non-empty.
        medalListHolder.onPraiseRecvList(recvList);
        post(() -> {
            showRlMedalSort(recvList.length > 0);
        });

    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        medalListHolder.onSwitchSkin();
    }

    /**
     * getMedalCountByUserId never returns null. An unknown id gets a placeholder whose userid is
     * -1, so userid > 0 means real data has arrived; it is shown only while no teacher or
     * assistant is on the rostrum. Without it the placeholder is given the rostrum id, shown, and
     * medal info is requested for that id.
     */
    protected void processMedalCount() {
        long rostrumId = onRtMedalSendListener.onRTGetRostrumId();
        MedalCount medalCount = medalImpl.getMedalCountByUserId(rostrumId);
        if (medalCount.getUserid() > 0 && !onRtMedalSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable()) {

            showMedalMsg(medalCount);

        } else if (medalCount.getUserid() <= 0) {
            // Example: rostrum id 42 with no data yet gets the placeholder with userid set to 42
            // and count -1; it is shown at once, and medal info for 42 is then requested.
            medalCount.setUserid(rostrumId);
            showMedalMsg(medalCount);
            onRtMedalSendListener.onRTGetMedalInfo(rostrumId);
        }

    }

    public void restoreMedalListHolderStatus() {
        medalListHolder.restoreMedalListHolderStatus();
    }

    public void setCountHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    public void setOnCheckSelectDocOrUserTabListener(OnCheckSelectDocTabListener onCheckSelectDocOrUserTabListener) {
        this.onCheckSelectDocOrUserTabListener = onCheckSelectDocOrUserTabListener;
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
        medalListHolder.setOnRtMedalSendListener(onRtMedalSendListener);
    }

    public void showMedalListHolder(boolean show) {
        medalListHolder.show(show);
    }


    /**
     * The entry becomes visible only when all of these hold: the caller asks for it, the doc or
     * user tab is not selected (checked only when that listener is set), medals are enabled, and
     * MedalImpl has data. For example, a call with true while the tab listener reports a selected
     * tab gives GONE.
     */
    public void showRlMedalSort(boolean isShow) {
        if (null != onCheckSelectDocOrUserTabListener) {
            isShow = isShow && !onCheckSelectDocOrUserTabListener.isSelectDocOrUserTab();
        }
        int visibility = isShow && medalListHolder.isMedalEnable() && medalImpl.isHaveData() ? View.VISIBLE : View.GONE;

        rlMedalSort.setVisibility(visibility);
    }
}
