/*
 * Shows the latest trophy or like sender's name and count, and decides its own visibility from
 * rostrum state supplied by an OnRtMedalPraiseCountListener. initComp binds the three views and
 * subscribes to a bus event that hides the holder through processGoneStatus. show recomputes the
 * requested visibility from the rostrum id, whether a teacher or assistant is on the rostrum, the
 * praise and medal enable flags, document full screen and bAnimationVisible, then forces it hidden
 * during on-demand playback. showMedalMsg and showPraiseMsg fill the views and request showing
 * through that same rule.
 */
package com.gensee.glivesdk.holder.medalpraise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.OnGeUIModeListener;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtMedalPraiseCountListener;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseCount;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MedalPraiseCountHolder extends BaseHolder {


    //奖杯/赞图标
    protected ImageView tvTip;

    //数值，用于显示奖杯数或者是总赞数
    protected TextView tvCount;

    //奖杯/赞发送者
    protected TextView tvName;

    protected OnRtMedalPraiseCountListener onRtMedalPraiseCountListener;
    private OnGeUIModeListener onGeUIModeListener;
    private boolean bAnimationVisible;

    public MedalPraiseCountHolder(View itemView, Object object) {
        super(itemView, object);
    }

    /**
     * Returns rootView when the praise or medal display applies to the current rostrum state,
     * otherwise null. It checks isFullScreen, whereas show checks isDocFullScreen, and it ignores
     * bAnimationVisible. Both listeners must be set before calling, as neither is null-checked
     * here.
     */
    public View getAnimationView() {
        long rostrumId = onRtMedalPraiseCountListener.onRTGetRostrumId();
        boolean teachOnRostrum = onRtMedalPraiseCountListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
        if (onGeUIModeListener.isFullScreen()) {
            return null;
        }
        // && binds tighter than ||, so this reads as (teacher on rostrum and praise enabled) or
        // (positive rostrum id, no teacher on rostrum, medal enabled). Example: rostrumId 5,
        // teachOnRostrum false, medal enabled gives rootView.
        if (teachOnRostrum
                && onRtMedalPraiseCountListener.onRtGetPraiseSiteEnable()
                || (rostrumId > 0 && !teachOnRostrum && onRtMedalPraiseCountListener.onRtGetMedalEnable())) {
            return rootView;
        }
        return null;
    }

    @Override
    protected void initComp(Object object) {
        tvName = (TextView) findViewById(R.id.medal_praise_name_tv);
        tvCount = (TextView) findViewById(R.id.medal_praise_count_tv);
        tvTip = (ImageView) findViewById(R.id.medal_praise_tip_tv);
        // Observed on the main thread so processGoneStatus can touch views; the disposable is
        // handed to RxDisposableManager rather than kept in this holder.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnGoneMedalCountEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onGoneMedalCountEvent -> {
                    processGoneStatus(false);
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Subclasses override this hook; here it only forwards the flag to show.
     */
    protected void processGoneStatus(boolean show) {
        show(show);
    }

    /**
     * Acts as a gate in show: while false and a listener is set, even show(true) hides the holder.
     */
    public void setAnimationVisible(boolean bAnimationVisible) {
        this.bAnimationVisible = bAnimationVisible;
    }

    public void setOnGeUIModeListener(OnGeUIModeListener onGeUIModeListener) {
        this.onGeUIModeListener = onGeUIModeListener;
    }

    public void setOnRtMedalPraiseCountListener(OnRtMedalPraiseCountListener onRtMedalPraiseCountListener) {
        this.onRtMedalPraiseCountListener = onRtMedalPraiseCountListener;
    }

    @Override
    public void show(boolean show) {

        // With no listener the caller's flag passes through unchanged; otherwise it is recomputed.
        // Example: teacher on rostrum, praise enabled, show true, bAnimationVisible true, not
        // document full screen gives true; the same with bAnimationVisible false gives false.
        if (onRtMedalPraiseCountListener != null) {
            boolean isDocFullScreen = false;
            if (onGeUIModeListener != null) {
                isDocFullScreen = onGeUIModeListener.isDocFullScreen();
            }
            long rostrumId = onRtMedalPraiseCountListener.onRTGetRostrumId();
            boolean teachOnRostrum = onRtMedalPraiseCountListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
            if (!isDocFullScreen && ((teachOnRostrum && show && bAnimationVisible && onRtMedalPraiseCountListener.onRtGetPraiseSiteEnable())
                    || (rostrumId > 0 && !teachOnRostrum && show && bAnimationVisible && onRtMedalPraiseCountListener.onRtGetMedalEnable()))
            ) {
                show = true;
            } else {
                show = false;
            }
        }

        // On-demand playback overrides every other rule and keeps the holder hidden.
        boolean allowShow = show;
        // 点播播放时不显示
        if (RTLive.getIns().isLodPlaying())
            allowShow = false;
        super.show(allowShow);
    }

    /**
     * The view update runs inside post rather than inline; show(true) still applies the visibility
     * rules, so the text may be set on a hidden view. A count of -1 displays as "0", while 3
     * displays as "3". A selected tip marks a trophy.
     */
    public void showMedalMsg(final MedalCount medalCount) {
        post(() -> {
            show(true);
            tvCount.setText(medalCount.getCount() == -1 ? "0" : (medalCount.getCount() + "") + "");
            tvTip.setSelected(true);
            tvName.setText(GenseeUtils.filterMedalPraiseNickName(medalCount.getName()));
        });
    }

    /**
     * Same as showMedalMsg except the tip is unselected, marking a like rather than a trophy.
     */
    public void showPraiseMsg(PraiseCount praiseCount) {
        post(() -> {
            show(true);
            tvCount.setText(praiseCount.getCount() == -1 ? "0" : (praiseCount.getCount() + "") + "");
            tvTip.setSelected(false);
            tvName.setText(GenseeUtils.filterMedalPraiseNickName(praiseCount.getName()));
        });
    }
}
