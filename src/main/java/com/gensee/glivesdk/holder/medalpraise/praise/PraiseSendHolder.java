/*
 * Drives the praise send button: whether it is enabled, the remaining praise count shown on it,
 * and a 60-second cooldown after each send. enablePraise recomputes the button state from the
 * listener and PraiseImpl, and it runs again on enable events from the RxBus, on count updates and
 * when the cooldown ends. A click sends praise to the user on the rostrum. It then starts a
 * one-second interval, and paired slide animations swap the button for a countdown view and back.
 * The holder also builds the chat text for praise notifications and forwards the rostrum user's
 * praise totals to MedalPraiseCountHolder. The PraiseImpl parameter, the listener and countHolder
 * must all be in place before events arrive.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PraiseSendHolder extends BaseHolder implements OnPraiseInfoListener {
    private static final String TAG = "PraiseSendHolder";

    /**
     * Duration in milliseconds of each slide animation.
     */
    private static final int time = 200;
    /**
     * True while the post-send countdown runs; it keeps the send area unclickable even when praise
     * is otherwise allowed.
     */
    private AtomicBoolean isPraiseCountDown = new AtomicBoolean(false);

    /**
     * Countdown length in seconds, which is also the number of interval ticks taken.
     */
    private static final int PRAISE_TOTAL_TIME = 60;
    private TextView tvTmpPraiseSend;
    private View lyTmpPraise;
    private View lyPraise;
    private RelativeLayout rlPraiseSend;
    //点赞发送视图
    private View praiseSendView;
    //点赞动画视图
    private PraiseEffectHolder praiseEffectHolder;

    private TextView tvPraiseCount;
    private TextView tvPraiseSend;

    private PraiseImpl praiseImpl;

    private OnRtPraiseSendListener onRtPraiseSendListener;

    private MedalPraiseCountHolder countHolder;

    public void setCountHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    public PraiseSendHolder(View rootView, Object initializer, Object... args) {
        super(rootView, initializer, args);
    }

    @Override
    protected void initComp(Object param) {
        // Without a PraiseImpl parameter praiseImpl stays null, and enablePraise cannot run.
        if (null != param && param instanceof PraiseImpl) {
            this.praiseImpl = (PraiseImpl) param;
        }

        tvTmpPraiseSend = (TextView) findViewById(R.id.tmp_praise_tv);
        lyTmpPraise = findViewById(R.id.tmp_praise_ly);
        lyPraise = findViewById(R.id.praise_ly);
        rlPraiseSend = (RelativeLayout) findViewById(R.id.praiseSendRl);
        praiseSendView = findViewById(R.id.praise_send_ly);
        tvPraiseCount = (TextView) findViewById(R.id.praise_count_tv);
        tvPraiseSend = (TextView) findViewById(R.id.praise_tv);
        rlPraiseSend.setOnClickListener(this);
        // The effect holder registers its own RxBus subscription, so creating it here is enough to
        // make praise animations play.
        praiseEffectHolder = new PraiseEffectHolder(findViewById(R.id.praise_effect_rl), null);

        // Only enable events arrive on this subscription; the shared consumer's other branches
        // serve the countdown and count subscriptions.
        RxDisposableManager.getIns().addDisposable(
                RxBus.getInstance()
                        .toObserverable(RxEvent.OnPraiseEnableEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PraiseSendConsumer(this))
        );
    }

    public void setOnRtPraiseSendListener(OnRtPraiseSendListener onRtPraiseSendListener) {
        this.onRtPraiseSendListener = onRtPraiseSendListener;
        // Button state depends on the listener, so it is computed as soon as a listener is set.
        enablePraise();
    }

    /**
     * Reverses animationPraiseStart: the countdown view slides down by its height while the send
     * view slides back in from above, and the countdown view is hidden only once its slide ends.
     */
    private void animationPraiseEnd() {
        int distance = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_send_height_tv);
        int tmpDistance = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_tmp_send_height_tv);
        lyPraise.setVisibility(View.VISIBLE);
        TranslateAnimation tmpAnimation = new TranslateAnimation(0f, 0f, 0f, tmpDistance);
        tmpAnimation.setDuration(time);
        lyTmpPraise.startAnimation(tmpAnimation);
        TranslateAnimation thisAnimation = new TranslateAnimation(0f, 0f, -distance, 0f);
        thisAnimation.setDuration(time);
        thisAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lyTmpPraise.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        lyPraise.startAnimation(thisAnimation);
    }

    /**
     * Slides the send view down out of place while the countdown view slides in from above, then
     * hides the send view when the slide-in ends, so only the countdown remains.
     */
    private void animationPraiseStart() {
        lyTmpPraise.setVisibility(View.VISIBLE);
        //上下移动的距离
        int distance = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_send_height_tv);
        int tmpDistance = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_tmp_send_height_tv);

        //创建移动动画对象
        TranslateAnimation thisAnimation = new TranslateAnimation(0f, 0f, 0f, distance);
        thisAnimation.setDuration(time);

        lyPraise.startAnimation(thisAnimation);

        TranslateAnimation tmpAnimation = new TranslateAnimation(0f, 0f, -tmpDistance, 0f);
        tmpAnimation.setDuration(time);

        tmpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lyPraise.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        lyTmpPraise.startAnimation(tmpAnimation);
    }

    /**
     * 倒计时
     *
     * @param cnt -1 开始, 之后 0-59
     */
    private void countDown(long cnt) {
        // A value of -1 is treated as tick 0, so the start shows 59; tick 59 is the interval's
        // last tick, so the end animation starts on the final second.
        if (cnt == -1) {
            //进行移动动画
            cnt = 0;
            animationPraiseStart();
        } else if (cnt == 59) {
            animationPraiseEnd();
        }

        // Remaining seconds shown: tick 0 gives 60-1=59 and tick 58 gives 1, while tick 59 would
        // give 0 but is clamped to 1, so the text never shows 0.
        long sub = PRAISE_TOTAL_TIME - (cnt + 1);
        if (sub <= 1) {
            sub = 1;
        }
        tvTmpPraiseSend.setText("" + sub);
    }

    /**
     * Sending is enabled only when the listener reports praise as allowed and the local user has
     * praises left. The clickable area is also blocked during the countdown, and the count label
     * is visible exactly when that area is clickable.
     */
    private void enablePraise() {
        onRtPraiseSendListener.onRtGetPraiseSiteEnable();
        boolean isOn = onRtPraiseSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
        boolean isSelfHavePraiseCount = praiseImpl.isSelfHavePraiseCount();
        boolean enable = isOn && isSelfHavePraiseCount;
        UserInfo self = onRtPraiseSendListener.getSelf();
        boolean isMySelfRostrum = false;
        if (null != self) {
            isMySelfRostrum = self.isHost();
        }
        boolean isSiteTraining = onRtPraiseSendListener.isSiteTraining();
        tvPraiseSend.setEnabled(enable);
        tvPraiseCount.setEnabled(enable);
        // For example, if praise is allowed with 3 left but the countdown is running, the text and
        // count stay enabled, but the area is not clickable and the count is hidden.
        rlPraiseSend.setEnabled(enable && !isPraiseCountDown.get());
        tvPraiseCount.setVisibility(rlPraiseSend.isEnabled() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * After refreshing the button, this also refreshes the praise total shown for the rostrum
     * user.
     */
    void onPraiseEnableEvent(RxEvent.OnPraiseEnableEvent praiseEnableEvent) {
        enablePraise();
        processMedalPraiseCount();
    }

    void onCountDownTick(Long aLong) {
        countDown(aLong);
    }

    static void printThrowable(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Called once the interval has emitted all 60 ticks; clearing the flag lets enablePraise make
     * the area clickable again.
     */
    void onCountDownComplete() {
        isPraiseCountDown.set(false);
        enablePraise();
    }

    @Override
    protected void initData(Object param) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.praiseSendRl) {
            if (null != onRtPraiseSendListener) {
                long rostrumId = onRtPraiseSendListener.onRTGetRostrumId();
                // Praise is sent only if the rostrum user can be resolved; otherwise the click is
                // logged and nothing changes.
                UserInfo userInfo = onRtPraiseSendListener.onRTGetUserInfoById(rostrumId);
                if (null != userInfo) {
                    onRtPraiseSendListener.onRtPraiseSend(userInfo);
                    // The flag is set before enablePraise so the area is disabled at once, which
                    // blocks a second click during the countdown.
                    isPraiseCountDown.set(true);
                    enablePraise();
                    countDown(-1);
                    // Ticks 0 to 59 arrive once per second on the main thread; errors are printed
                    // through StackTraceConsumer, and completion ends the countdown.
                    RxDisposableManager.getIns().addDisposable(
                            Observable.interval(1L, 1L, TimeUnit.SECONDS)
                                    .take(PRAISE_TOTAL_TIME)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new PraiseSendConsumer(this),
                                            StackTraceConsumer.INSTANCE,
                                            new CountDownCompleteAction(this)
                                    )
                    );
                } else {
                    GenseeLog.e(TAG, "onRtPraiseSend userInfo is NULL");
                }
            }
        }
    }

    @Override
    public String onGetPraiseNotifyMsg(long fromId, String fromName, long toId, String toName) {
        // Either side that is the local user is shown with the localized word for "me". Other
        // names pass through GenseeUtils.filterMedalPraiseNickName, and then both are formatted
        // into the message template with the sender first.
        UserInfo userInfo = RTLive.getIns().getSelf();
        boolean fromIsMySelf = false;
        boolean toIsMyself = false;
        if (null != userInfo) {
            if (fromId == userInfo.getId()) {
                fromIsMySelf = true;
            }
            if (toId == userInfo.getId()) {
                toIsMyself = true;
            }
        }
        String fromNames = fromIsMySelf ? getString(R.string.gl_chat_me) : GenseeUtils.filterMedalPraiseNickName(fromName);
        String toNames = toIsMyself ? getString(R.string.gl_chat_me) : GenseeUtils.filterMedalPraiseNickName(toName);
        return String.format(getString(R.string.gl_praise_chat_msg), fromNames, toNames);
    }

    /**
     * Runs on the main thread via onNotifyPraiseCount; the button state is refreshed here because
     * the count decides whether sending is allowed.
     */
    void showPraiseCount(Integer integer) {
        enablePraise();
        tvPraiseCount.setText("" + integer);
    }

    @Override
    public void onNotifyPraiseCount(int count) {
        // Wraps the count in a one-item Observable so the label update runs on the main thread;
        // the Integer takes the count branch of PraiseSendConsumer.
        Observable.fromArray(count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PraiseSendConsumer(this));
    }

    @Override
    public void onNotifyPraiseList(List<PraiseUserInfo> praiseUserInfos) {

    }

    @Override
    public void onNotifyPraiseCount(PraiseCount praiseCount) {
        // Only totals for the current rostrum user are shown, and only while praise for the
        // rostrum is enabled.
        if (praiseCount.getUserid() == onRtPraiseSendListener.onRTGetRostrumId() && onRtPraiseSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable()) {
            showPraiseMsg(praiseCount);
        }
    }

    private void processMedalPraiseCount() {
        long rostrumId = onRtPraiseSendListener.onRTGetRostrumId();
        // A rostrum id of zero or below means there is no rostrum user, so there is no total to
        // show.
        if (rostrumId <= 0) {
            return;
        }
        // Creates a placeholder entry if none exists, which also lets later PraiseImpl callbacks
        // update this user.
        PraiseCount praiseCount = praiseImpl.getPraiseCountByUserId(rostrumId);
        boolean enablePraise = onRtPraiseSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
        // A positive user id means the entry holds reported data. A placeholder (id -1) gets the
        // rostrum id, is shown as is, and triggers an info request through the listener. For
        // example, for a new rostrum user 42 the placeholder shows count -1 until
        // processPraiseCount updates it.
        if (praiseCount.getUserid() > 0 && enablePraise) {
            showPraiseMsg(praiseCount);
        } else if (enablePraise) {
            praiseCount.setUserid(rostrumId);
            showPraiseMsg(praiseCount);
            onRtPraiseSendListener.onRTGetPraiseInfo(rostrumId);
        }
    }

    private void showPraiseMsg(PraiseCount praiseCount) {
        // Prefers the current name from the listener's user lookup, falls back to the stored name,
        // and writes the result back into the shared PraiseCount.
        String name = praiseCount.getName();
        if (null != onRtPraiseSendListener) {
            UserInfo userInfo = onRtPraiseSendListener.onRTGetUserInfoById(praiseCount.getUserid());
            if (null != userInfo) {
                name = userInfo.getName();
            }
        }

        praiseCount.setName(name);
        // countHolder must have been set through setCountHolder before any total is shown.
        countHolder.showPraiseMsg(praiseCount);
    }

    @Override
    public void onSwitchSkin() {
        // After the base skin switch, reapplies the skinnable text colors and backgrounds of the
        // count and send views by resource name.
        super.onSwitchSkin();
        ResManager.setTextColorColorStateList(tvPraiseCount, "gl_selector_praise_count_tv");
        ResManager.setTextColorColorStateList(tvTmpPraiseSend, "gl_selector_praise_count_tv");
        ResManager.setBackgroundDrawableResource(tvPraiseSend, "gl_selector_praise_iv");
        ResManager.setBackgroundDrawableResource(tvTmpPraiseSend, "gl_selector_praise_iv");
    }

}
