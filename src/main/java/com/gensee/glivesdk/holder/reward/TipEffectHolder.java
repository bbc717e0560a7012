/*
 * Shows reward tips as animated banners in two display slots. addTipEffect puts a name into the
 * first slot whose busy flag is clear, or queues it when both slots are busy. playTipAnim runs one
 * AnimationSet per tip: the text slides in, a background frame animation plays, and the text
 * slides out again. When a set ends, its slot takes the oldest queued name or hides itself.
 * showFullScreen and showNormal cancel the running animations, then move and re-lay out the root
 * view.
 */
package com.gensee.glivesdk.holder.reward;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TipEffectHolder extends BaseHolder {

    /**
     * Length in ms of the background frame-animation phase. Together with TEXT_DURAION and
     * WAIT_DURAION it makes one tip last 300 in + 200 pause + 2400 bag + 300 out = 3200 ms.
     */
    private static final int BAG_DURAION = 2400;

    private static final int TEXT_DURAION = 300;

    private static final int WAIT_DURAION = 200;
    /**
     * Busy flags of the two slots. addTipEffect picks a slot whose flag is false, playTipAnim sets
     * the flag true, and the set's end callback clears it.
     */
    private AtomicBoolean isAnim1Start = new AtomicBoolean(false);
    private AtomicBoolean isAnim2Start = new AtomicBoolean(false);
    private TextView tipName1;
    private TextView tipName2;
    private View animViewText1;
    private View animViewBag1;
    private View animViewText2;
    private View animViewBag2;
    /**
     * FIFO of names waiting while both slots are busy. It is copy-on-write because addTipEffect is
     * synchronized, but the end callbacks that take names out are not.
     */
    private List<String> tipWaitList = new CopyOnWriteArrayList<>();

    public TipEffectHolder(View rootView, Object o) {
        super(rootView, o);
    }

    private void addToWaitList(String str) {
        // Inserting at index size() appends, so with remove(0) in the end callback, names play in
        // arrival order.
        tipWaitList.add(tipWaitList.size(), str);
    }

    /**
     * Plays one tip in the given slot: view is the text layout, bagView carries an
     * AnimationDrawable background, and isStart is that slot's busy flag.
     */
    private void playTipAnim(final View view, final View bagView, final TextView tvName, final String str, final AtomicBoolean isStart) {
        isStart.set(true);
        tvName.setText(str);
        AnimationSet set = new AnimationSet(true);
        // Slides the text in from the left over 300 ms, by the width of animViewText2, to its
        // laid-out position. The listener makes the layout visible only when the slide begins.
        TranslateAnimation tran1 = new TranslateAnimation(-animViewText2.getWidth(), 0, 0, 0);
        tran1.setDuration(TEXT_DURAION);
        tran1.setFillAfter(true);
        tran1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.addAnimation(tran1);
        // Alpha 1 to 1 changes nothing on screen. It only serves as a timer whose start and end
        // callbacks start and stop the bag frame animation. With its 500 ms offset it runs from
        // 500 to 2900 ms.
        AlphaAnimation bag1 = new AlphaAnimation(1, 1);
        bag1.setDuration(BAG_DURAION);
        bag1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bagView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) bagView.getBackground()).start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((AnimationDrawable) bagView.getBackground()).stop();
                bagView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bag1.setStartOffset(TEXT_DURAION + WAIT_DURAION);
        bag1.setFillAfter(true);
        set.addAnimation(bag1);
        // Slides the text back out to the left by its own width, starting at 300 + 200 + 2400 =
        // 2900 ms and ending at 3200 ms.
        TranslateAnimation tran2 = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        tran2.setDuration(TEXT_DURAION);
        tran2.setStartOffset(TEXT_DURAION + WAIT_DURAION + BAG_DURAION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the whole set ends, the slot is freed and reused at once for the oldest
                // waiting name. With nothing waiting, the text layout is hidden.
                isStart.set(false);
                if (tipWaitList.size() != 0) {
                    String wait = tipWaitList.remove(0);
                    playTipAnim(view, bagView, tvName, wait, isStart);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tran1.setFillAfter(true);
        set.addAnimation(tran2);
        // Fill-after keeps the set's end state, so the text stays translated off to the left
        // instead of snapping back before it is hidden.
        set.setFillAfter(true);
        view.startAnimation(set);
    }

    /**
     * 播放打赏特效
     */
    public synchronized void addTipEffect(final String name) {
        View firstView;
        View firstBagView;
        TextView firstTV;
        AtomicBoolean isFirstStart;
        // Slot 1 is preferred, and slot 2 is used only while slot 1 is busy. The method runs under
        // the holder's lock and playTipAnim sets the flag before returning, so two concurrent
        // callers cannot pick the same free slot.
        if (!isAnim1Start.get()) {
            firstView = animViewText1;
            firstBagView = animViewBag1;
            firstTV = tipName1;
            isFirstStart = isAnim1Start;
        } else if (!isAnim2Start.get()) {
            firstView = animViewText2;
            firstBagView = animViewBag2;
            firstTV = tipName2;
            isFirstStart = isAnim2Start;
        } else {
            addToWaitList(name);
            return;
        }
        playTipAnim(firstView, firstBagView, firstTV, name, isFirstStart);
    }


    @Override
    protected void initComp(Object o) {
        tipName1 = (TextView) findViewById(R.id.tip_effect_tv1);
        tipName2 = (TextView) findViewById(R.id.tip_effect_tv2);
        animViewText1 = findViewById(R.id.tip_effect_text_ly1);
        animViewBag1 = findViewById(R.id.tip_effect_bag_iv1);
        animViewText2 = findViewById(R.id.tip_effect_text_ly2);
        animViewBag2 = findViewById(R.id.tip_effect_bag_iv2);
    }

    @Override
    protected void initData(Object o) {

    }

    @Override
    public void onClick(View view) {

    }

    public void showFullScreen() {
        // Running tip animations are cancelled before the root view gets new layout params.
        stopAnim();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In full screen the effect sits at the parent's bottom, raised by 50 dp.
        params.setMargins(0, 0, 0, GenseeUtils.dp2px(getContext(), 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(params);
    }

    public void showNormal() {
        stopAnim();
        if (rootView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            // Moves rootView to the index one below card_ly's index as measured before removal,
            // which puts it ahead of card_ly among the parent's children. Nothing moves if it is
            // already there.
            int cardIndex = parent.indexOfChild(parent.findViewById(R.id.card_ly));
            int currentIndex = parent.indexOfChild(rootView);
            if (currentIndex != cardIndex - 1) {
                parent.removeView(rootView);
                parent.addView(rootView, cardIndex - 1);
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In normal mode the effect is placed directly below the midTabs view.
        params.addRule(RelativeLayout.BELOW, R.id.midTabs);
        rootView.setLayoutParams(params);
    }

    /**
     * For each slot with an attached text animation, cancels it and stops and hides that slot's
     * bag animation. The busy flags and the wait list are not touched here.
     */
    protected void stopAnim() {
        if (animViewText1.getAnimation() != null) {
            animViewText1.getAnimation().cancel();
            ((AnimationDrawable) animViewBag1.getBackground()).stop();
            animViewBag1.setVisibility(View.INVISIBLE);
        }
        if (animViewText2.getAnimation() != null) {
            animViewText2.getAnimation().cancel();
            ((AnimationDrawable) animViewBag2.getBackground()).stop();
            animViewBag2.setVisibility(View.INVISIBLE);
        }
    }
}
