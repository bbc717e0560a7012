/*
 * Plays a Lottie praise animation each time an OnPraiseTotalEvent arrives on the RxBus, showing
 * the batch size as "x" followed by the total. Events reach it on the main thread through
 * PraiseEffectConsumer. The first event starts playback and sets isAnimStart, and events that
 * arrive during playback wait in giftList. When an animation ends, the listener either plays the
 * next queued event or clears the flag and hides the view once the queue is empty, so animations
 * run one after another and never overlap.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PraiseEffectHolder extends BaseHolder {
    private TextView tvMedalName;
    //动画View
    private LottieAnimationView lottieAnimView;
    //是否有动画在播放
    private AtomicBoolean isAnimStart = new AtomicBoolean(false);
    //动画礼物队列
    private ConcurrentLinkedQueue<RxEvent.OnPraiseTotalEvent> giftList = new ConcurrentLinkedQueue<>();

    public PraiseEffectHolder(View rootView, Object param) {
        super(rootView, param);
    }

    @Override
    protected void initComp(Object param) {
        lottieAnimView = (LottieAnimationView) findViewById(R.id.praiseMedalAnimView);
        lottieAnimView.setCacheComposition(true);
        lottieAnimView.setAnimation("praise.json");
        tvMedalName = (TextView) findViewById(R.id.praise_effect_name_tv);
        //注册事件
        Disposable disposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnPraiseTotalEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PraiseEffectConsumer(this));
        // The subscription goes to the shared disposable manager instead of being kept in this
        // holder.
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    @Override
    protected void initData(Object param) {
    }

    void handlePraiseTotalEvent(RxEvent.OnPraiseTotalEvent event) {
        onPraiseNotify(event);
    }

    private void onPraiseNotify(RxEvent.OnPraiseTotalEvent event) {
        if (event != null) {
            // The get and the set are two separate steps; both handlers run on the main thread
            // because of observeOn, so no other event can slip in between them.
            if (!isAnimStart.get()) {
                isAnimStart.set(true);
                playAnim(event);
            } else {
                giftList.offer(event);
            }
        }
    }

    private void playAnim(RxEvent.OnPraiseTotalEvent event) {
        // For example, an event with total 3 shows "x3".
        tvMedalName.setText("x" + event.getnTotal());
        show(true);
        // A new listener is added on every play; onAnimationEnd removes all listeners before the
        // recursive playAnim call, so only one listener is attached for the next end.
        lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Play the next queued event, or hide when the queue is empty
                lottieAnimView.removeAllAnimatorListeners();
                if (giftList.size() > 0) {
                    playAnim(giftList.poll());
                } else {
                    // Clearing the flag before hiding means the next incoming event starts
                    // playback directly instead of waiting in the queue.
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
    public void onClick(View v) {

    }

}
