/*
 * Plays a Lottie medal animation with a caption for each medal notification that arrives on the
 * RxBus, one notification at a time. initComp loads the animation and subscribes on the main
 * thread. onMedalNotify either starts playback or queues the event while a playback is running.
 * Each playAnim attaches an end listener that plays the next queued event, so isAnimStart stays
 * true from the first event until the queue is empty and the view is hidden.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MedalEffectHolder extends BaseHolder {
    private LottieAnimationView lottieAnimView;
    private TextView tvMedalName;
    /**
     * True from the moment a playback starts until the end handler finds the queue empty; it
     * decides whether a new event plays now or waits in giftList.
     */
    private AtomicBoolean isAnimStart = new AtomicBoolean(false);

    // notifications that arrive while an animation is playing
    private ConcurrentLinkedQueue<RxEvent.OnMedalNotify> giftList = new ConcurrentLinkedQueue<>();

    public MedalEffectHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    private void onMedalNotify(RxEvent.OnMedalNotify onMedalNotify) {

        if (onMedalNotify != null) {
            // Events are delivered on the main thread (observeOn in initComp), which is also where
            // playback is started.
            if (!isAnimStart.get()) {
                isAnimStart.set(true);
                playAnim(onMedalNotify);
            } else {
                giftList.offer(onMedalNotify);
            }
        }

    }

    private void playAnim(RxEvent.OnMedalNotify onMedalNotify) {

        // The caption is the filtered sender name followed by the receiver message string.
        tvMedalName.setText(GenseeUtils.filterMedalPraiseNickName(onMedalNotify.getName()) + getString(R.string.gl_medal_receiver_msg));
        show(true);
        // A new listener is added for each playback, and the end handler removes it first, so one
        // animation end never triggers more than one follow-up.
        lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieAnimView.removeAllAnimatorListeners();
                // Queued events play in arrival order; the flag is cleared and the view hidden
                // only when nothing is waiting.
                if (giftList.size() > 0) {
                    playAnim(giftList.poll());
                } else {
                    isAnimStart.set(false);
                    show(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieAnimView.playAnimation();
    }

    @Override
    protected void initComp(Object obj) {
        lottieAnimView = (LottieAnimationView) findViewById(R.id.lottieMedalAnimView);
        // The composition is set and cached once here, so every later playAnimation reuses it.
        lottieAnimView.setCacheComposition(true);
        lottieAnimView.setAnimation("medal.json");
        tvMedalName = (TextView) findViewById(R.id.medal_effect_name_tv);
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnMedalNotify.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnMedalNotify>() {
                    @Override
                    public void accept(RxEvent.OnMedalNotify s) throws Exception {
                        onMedalNotify(s);
                    }
                });
        // The shared disposable manager takes ownership of ending this subscription.
        RxDisposableManager.getIns().addDisposable(disposable);

    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onClick(View v) {
    }
}
