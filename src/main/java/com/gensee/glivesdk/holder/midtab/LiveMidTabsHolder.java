/*
 * Extends the four-tab bar with a fifth tab, hides the doc, chat and Q&A tabs that the SDK config
 * turns off, and keeps the Q&A tab's label showing a live question count. Q&A notify events arrive
 * over RxBus, are turned into counts on an io thread and applied on the main thread through
 * QaTextConsumer. Doc page turns call onDocGotoPage, which pulses the doc tab's label when the
 * user is on another tab in the top-video layout. Tab switches reach cancelAnimation through the
 * base activeTab. Skin switches recolor every tab button and underline.
 */
package com.gensee.glivesdk.holder.midtab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.OnCheckSelectDocTabListener;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.utils.GenseeLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LiveMidTabsHolder extends MidTabsHolder
        implements ReceiverLiveDocHolder.OnDocMidTabListener, OnCheckSelectDocTabListener {
    public static final byte ACTIVE_TAB5 = 5;
    protected RelativeLayout lyTab5;
    protected Button tab5;

    /**
     * Q&A tab label without the count, captured from tab3 on the first updateQAText call so that
     * later calls replace the number instead of appending to it.
     */
    private String qaText;
    // tab1提示动画
    private AnimatorSet aminmSet = null;

    public LiveMidTabsHolder(View rootView, Object param) {
        super(rootView, param);
    }

    /**
     * Error handler for the Q&A count stream; only the message is logged, at info level, and in
     * RxJava an error ends the subscription, so later counts are no longer applied.
     */
    private static void logError(Throwable throwable) {
        GenseeLog.i("LiveMidTabsHolder", throwable.getMessage());
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        tab5 = (Button) findViewById(R.id.btnTab5);
        lyTab5 = (RelativeLayout) findViewById(R.id.lyTab5);
        lyTab5.setOnClickListener(this);
        // The doc, chat and Q&A tabs that the host app's config leaves out stay hidden.
        lyTab1.setVisibility(GenseeLive.shows(GSFastConfig::isShowDoc) ? View.VISIBLE : View.GONE);
        lyTab2.setVisibility(GenseeLive.shows(GSFastConfig::isShowChat) ? View.VISIBLE : View.GONE);
        lyTab3.setVisibility(GenseeLive.shows(GSFastConfig::isShowQa) ? View.VISIBLE : View.GONE);

        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);

        //订阅问答数量变化，更新tab3文字
        Disposable qaDisposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnQaNotifyEvent.class)
            .flatMap(LiveMidTabsHolder::createQaCountSource)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new QaTextConsumer(this), LiveMidTabsHolder::logError);
        // Each event becomes its own single-emission source on an io thread (createQaCountSource),
        // and the count is applied on the main thread because updateQAText touches tab3. The
        // holder keeps no reference to this subscription; it is only held by RxDisposableManager.
        RxDisposableManager.getIns().addDisposable(qaDisposable);
    }

    @Override
    public void layout(Bundle savedInstanceState) {
        // A restored tab5 is replayed directly and the base layout is skipped, because the base
        // only matches lyTab1 to lyTab4 and would click nothing for it.
        if (null != savedInstanceState) {
            activeTabId = savedInstanceState.getInt(ACTIVE_ID, R.id.lyTab1);
            if (activeTabId == R.id.lyTab5) {
                onClick(lyTab5);
                return;
            }
        }
        super.layout(savedInstanceState);
        // Without the doc tab the room opens on the first tab that shows.
        if (activeTabId == R.id.lyTab1 && lyTab1.getVisibility() != View.VISIBLE) {
            // Example: doc hidden, chat shown, no saved state. Super selects lyTab1 and notifies
            // the listener, then this loop clicks lyTab2. If tab2 and tab3 are both hidden, the
            // hidden doc tab stays active.
            for (View tab : new View[]{lyTab2, lyTab3}) {
                if (tab.getVisibility() == View.VISIBLE) {
                    onClick(tab);
                    return;
                }
            }
        }
    }
    //动画目标颜色
    private int getTab1AnimToColor() {
        // Target color of the doc-tab pulse, chosen by skin and by whether the doc tab is active;
        // for example, night skin with tab3 active gives gl_mid_tab_text_nor.
        int colorId;
        if (ResManager.isDaySkin()) {
            if (activeTabId == R.id.lyTab1) {
                colorId = R.color.gl_mid_tab_text_nor_select_day;
            } else {
                colorId = R.color.gl_mid_tab_text_nor_day;
            }
        } else {
            if (activeTabId == R.id.lyTab1)
                colorId = R.color.gl_white;
            else
                colorId = R.color.gl_mid_tab_text_nor;
        }

        return getContext().getResources().getColor(colorId);
    }

    @Override
    protected void activeTab(int actTabId, String title) {
        // Tab5 lies outside the base switch, so it is handled here; as in the base, a null or
        // empty title keeps the current label.
        if (actTabId == ACTIVE_TAB5) {
            if (null != title && !"".equals(title)) {
                tab5.setText(title);
            }
            activeTab(lyTab5);
            return;
        }
        super.activeTab(actTabId, title);
    }

    @Override
    protected void activeTab(View activedView) {
        super.activeTab(activedView);
        // The base pass covers lyTab1 to lyTab4 and the animation hook; lyTab5 needs its own pass
        // or it would stay selected after another tab is clicked.
        activeTab(activedView, lyTab5);

    }

    public void updateQAText(int qaSize) {
        String size = null;
        // Counts above 200 show as 200+; for example, 350 gives 200+ and 7 gives 7.
        if (qaSize > 200) {
            size = "200+";
        } else {
            size = qaSize + "";
        }
        // Captured once only. A later updateTabText on tab3 changes the button but not this base
        // text, so the next count update brings back the first label.
        if (TextUtils.isEmpty(qaText)) {
            qaText = tab3.getText().toString();
        }

        // Label plus count, with only the count drawn at 10 dip; for example, a three-character
        // label and size 12 put the span over characters 3 to 5.
        SpannableString spannableString = new SpannableString(qaText + size);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
        spannableString.setSpan(span, qaText.length(), qaText.length() + size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tab3.setText(spannableString);
    }

    public void showTab5(boolean isShow) {
        // Unlike showTab4, no config check applies to tab5.
        lyTab5.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSelectDocOrUserTab() {
        return activeTabId == R.id.lyTab1
                || activeTabId == R.id.lyTab5;
    }

    /**
     * 文档翻页时更新tab1动画
     */
    @Override
    public void onDocGotoPage() {
        // Deferred through post, so activeTabId and the UI mode are read when the runnable runs,
        // not when the page turned.
        post(new Runnable() {
            @Override
            public void run() {
                int uiMode = ((LiveAcitivity) GenseeUtils.getActivityFromView(tab1)).getUIMode();
                //不在tab1且界面模式含4位时显示动画
                if (activeTabId != R.id.lyTab1 && (uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
                    startAnimation();
                } else {
                    cancelAnimation();
                }
            }
        });

    }

    private void startAnimation() {
        //当有正在执行的动画则不执行下面的 防抖
        if (aminmSet != null && (aminmSet.isRunning() || aminmSet.isStarted())) {
            return;
        }

        // Colors are read for each pulse, so a skin change between pulses is picked up.
        int toColor = getTab1AnimToColor();
        int textColor = getContext().getResources().getColor(ResManager.getColorId("gl_mid_tab_text_nor"));

        // Scale and color each go out and back within one cycle: 1 to 1.2 to 1, and normal to
        // target to normal.
        ObjectAnimator wAnim = ObjectAnimator.ofFloat(tab1, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator hAnim = ObjectAnimator.ofFloat(tab1, "scaleY", 1f, 1.2f, 1f);
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(tab1, "textColor",
                new ArgbEvaluator(),
                textColor, toColor, textColor);

        // A repeat count of 2 means three cycles; the set's 2000 ms duration applies to each
        // child, so one pulse lasts about 6 seconds.
        wAnim.setRepeatCount(2);
        hAnim.setRepeatCount(2);
        colorAnim.setRepeatCount(2);

        aminmSet = new AnimatorSet();
        aminmSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The color animation leaves a single fixed color, so the selector list is
                // reapplied to restore the selected and unselected colors.
                tab1.setTextColor(getContext().getResources().getColorStateList(ResManager.getDrawableId("gl_selector_mid_tab_txt")));
            }

            //动画取消时将tab1字体大小恢复为1,字体颜色恢复为默认
            @Override
            public void onAnimationCancel(Animator animator) {
                tab1.setScaleX(1f);
                tab1.setScaleY(1f);
                tab1.setTextColor(getContext().getResources().getColorStateList(ResManager.getDrawableId("gl_selector_mid_tab_txt")));
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        aminmSet.setInterpolator(new AccelerateDecelerateInterpolator()); //加减速变化
        aminmSet.playTogether(wAnim, hAnim, colorAnim);
        aminmSet.setDuration(2000);
        aminmSet.start();
    }

    @Override
    protected void cancelAnimation() {
        // Cancels only when the doc tab is active or the top-video bit is missing, so clicking
        // another tab in top-video mode leaves a running pulse alone. Clearing the field lets the
        // next startAnimation build a fresh set.
        int uiMode = ((LiveAcitivity) GenseeUtils.getActivityFromView(tab1)).getUIMode();

        if (activeTabId == R.id.lyTab1 || (uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) != TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
            if (aminmSet != null) {
                aminmSet.cancel();
                aminmSet = null;
            }
        }

    }

    @Override
    public void updateTabText(int actTabId, String title) {
        if (actTabId == ACTIVE_TAB5) {
            // ACTIVE_TAB5 is outside the base range 1 to 4, so its title goes to tab5 here. Super
            // then only runs cancelAnimation.
            tab5.setText(title);
        }

        super.updateTabText(actTabId, title);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();

        // Expects rootView to be a LinearLayout whose children are all RelativeLayouts; any other
        // child makes the casts below throw. Within each tab, buttons get the text selector and
        // image views get the underline color.
        rootView.setBackgroundResource(ResManager.getDrawableId("tab_nor_bg"));
        LinearLayout root = (LinearLayout) rootView;
        int childCnt = root.getChildCount();
        for (int i = 0; i < childCnt; i++) {
            RelativeLayout ly = (RelativeLayout) root.getChildAt(i);
            int ccCnt = ly.getChildCount();
            for (int j = 0; j < ccCnt; j++) {
                View v = ly.getChildAt(j);
                if (v instanceof Button) {
                    Button b = (Button) v;
                    b.setTextColor(getContext().getResources().getColorStateList(ResManager.getDrawableId("gl_selector_mid_tab_txt")));
                } else if (v instanceof ImageView) {
                    ImageView iv = (ImageView) v;
                    iv.setBackgroundResource(ResManager.getColorId("gl_mid_tab_text_nor_underline"));
                }
            }
        }

    }

    private static ObservableSource<?> createQaCountSource(RxEvent.OnQaNotifyEvent qaNotifyEvent) {
        // Each event gets its own source subscribed on the io scheduler, so the emission happens
        // off the main thread.
        return Observable.create(new QaCountOnSubscribe(qaNotifyEvent)).subscribeOn(Schedulers.io());
    }
}
