/*
 * Builds a viewer's right-side button bar: fullscreen toggle, document/video switch, reward, chat
 * input and danmaku toggle, plus a hand control handled by HandHolder. onClick routes taps to the
 * OnVdBarListener set by the host, then hides the bar or restarts its hide timer from VDBarHolder.
 * showFullBtn and showNorBtn switch between the fullscreen and normal layouts and record which is
 * active in isFullScreen; that flag later gates barrage updates. The holder registers with the
 * BaseLiveActivity for danmaku state, and resetStatus undoes that registration and clears the
 * click listeners.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.utils.GenseeLog;

public abstract class ReceiverVDBarHolder extends VDBarHolder implements Danmaku.OnShowDanmakuListener, HandHolder.OnHandHolderListener {
    private View defView;
    private ImageView imgFullScreen;
    private ImageView imgContentSwitch;
    private ImageView imgStartChat;
    private ImageView imgReward;
    protected ImageView imgSwitchDanmaku;

    private HandHolder mHandHolder;

    /**
     * Written only by showFullBtn and showNorBtn. While it is false, onBarrageEnabel leaves the
     * danmaku button as it is.
     */
    private boolean isFullScreen;

    public ReceiverVDBarHolder(View root, Object object) {
        super(root, object);
    }

    protected abstract void onSwitchToFullScreen();

    protected abstract void onContentSwitchClick();

    @Override
    protected void initComp(Object object) {
        super.initComp(object);

        // rightBar is assigned by super.initComp, so that call must come first.
        mHandHolder = new HandHolder(rightBar, null);

        imgFullScreen = (ImageView) rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);

        imgContentSwitch = (ImageView) rightBar.findViewById(R.id.imgSwitchContent);
        // The content-switch and reward buttons may be absent from the layout, hence the null
        // checks. The fullscreen, chat and danmaku buttons are used without checks, so the layout
        // must contain them.
        if (imgContentSwitch != null) {
            imgContentSwitch.setOnClickListener(this);
        }

        imgReward = (ImageView) rightBar.findViewById(R.id.imgReward);
        if (imgReward != null) {
            imgReward.setOnClickListener(this);
        }

        imgStartChat = (ImageView) rightBar.findViewById(R.id.imgStartChat);
        imgStartChat.setOnClickListener(this);

        imgSwitchDanmaku = (ImageView) rightBar.findViewById(R.id.imgSwitchDanmaku);
        imgSwitchDanmaku.setOnClickListener(this);
        // The danmaku button also needs barrage to be enabled in RTLive, and the host app's config
        // to show it.
        imgSwitchDanmaku.setVisibility(RTLive.getIns().isbBarrageEnable() && GenseeLive.shows(GSFastConfig::isShowDanmuBtn) ? View.VISIBLE : View.GONE);
        defView = findViewById(R.id.relDef);
        ((BaseLiveActivity) getContext()).addDanmakuShowListener(this);
    }

    @Override
    protected void initData(Object object) {

    }

    public void onBarrageEnabel(boolean enable) {
        if (isFullScreen) {
            imgSwitchDanmaku.setVisibility(enable && GenseeLive.shows(GSFastConfig::isShowDanmuBtn) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Content switch, fullscreen and danmaku return early and skip the dismissal at the end.
        // Content switch hides the bar at once through dismissOwnBtn, fullscreen restarts the 3000
        // ms hide timer, and danmaku leaves the bar up.
        if (id == R.id.imgSwitchContent) {
            //文档和视频切换
            dismissOwnBtn();
            if (onVdBarListener != null) {
                onVdBarListener.onContentSwitchClick();
            }
            return;
        } else if (id == R.id.imgReward) {
            ((BaseLiveActivity) getContext()).onRewardBtnOnclick();
        } else if (id == R.id.imgSwitchScreen) {
            //切换全屏,VdBarHolder里调用showFullBtn,NorBtn
            if (onVdBarListener != null) {
                onVdBarListener.onSwitchToFullScreen();
            }
            delayDismissFloatBtns();
            return;
        } else if (id == R.id.imgStartChat) {
            if (onVdBarListener != null) {
                onVdBarListener.onShowInputDialog();
            }
        } else if (id == R.id.imgSwitchDanmaku) {
            // The selected state is the toggle. For example, an unselected button (false) becomes
            // selected and the listener is told to show danmaku (true).
            boolean isShow = imgSwitchDanmaku.isSelected();
            imgSwitchDanmaku.setSelected(!isShow);
            if (onVdBarListener != null) {
                onVdBarListener.onShowDanmu(!isShow);
            }
            return;
        } else {
            return;
        }
        // Reached only from the reward and chat branches, which hide the bar immediately.
        dismisssFloatBtns();
    }

    @Override
    public void onImageHandSelect() {
        // Using the hand control restarts the auto-hide timer instead of hiding the bar.
        delayDismissFloatBtns();
    }

    @Override
    public void showDanmaku(boolean show) {
        // Keeps the icon in step with danmaku state reported by the activity, without calling the
        // listener back.
        imgSwitchDanmaku.setSelected(show);
    }

    /**
     * 显示或者隐藏没开始的视图
     */
    public void showDefView(boolean isShow) {
        GenseeLog.d("ReceiverVDBarHolder showDefView isShow = " + isShow);
        // defView is looked up from the holder's root rather than rightBar and may be absent. The
        // early returns skip setVisibility when the view already matches.
        if (defView != null) {
            if (isShow) {
                if (defView.getVisibility() == View.VISIBLE) {
                    return;
                }
            } else {
                if (defView.getVisibility() == View.GONE) {
                    return;
                }
            }
            defView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    private void showImgRewardBtn(boolean isFullScreen) {
        if (imgReward != null) {
            // The reward button needs both the fullscreen layout and RTLive's reward flag.
            imgReward.setVisibility(isFullScreen && RTLive.getIns().isDashangEnable() ? View.VISIBLE : View.GONE);
        }
    }

    protected void showFullBtn() {
        // In fullscreen, the hand control depends only on whether the live has started.
        setImageHandVisible(RTLive.getIns().isLiveStart());
        if (imgContentSwitch != null) {
            imgContentSwitch.setVisibility(GenseeLive.shows(GSFastConfig::isShowDoc) ? View.VISIBLE : View.GONE);
        }
        // The assignment inside the argument records fullscreen mode and passes true in the same
        // step.
        showImgRewardBtn(this.isFullScreen = true);

        imgFullScreen.setVisibility(View.VISIBLE);
        imgFullScreen.setSelected(true);
        imgStartChat.setVisibility(GenseeLive.shows(GSFastConfig::isShowChat) ? View.VISIBLE : View.GONE);
        setDanmakuBtnVisibility(true);
    }

    protected void showNorBtn(boolean isHideAsk, boolean isHideFullscreen) {
        // The hand control shows only when the live has started and isHideAsk is true;
        // DocReceiverVdBarHolder passes false for the large window.
        setImageHandVisible(RTLive.getIns().isLiveStart() && isHideAsk);
        if (imgContentSwitch != null) {
            imgContentSwitch.setVisibility(View.GONE);
        }
        showImgRewardBtn(this.isFullScreen = false);

        imgFullScreen.setVisibility(View.VISIBLE);
        imgFullScreen.setSelected(false);
        imgStartChat.setVisibility(View.GONE);
        setDanmakuBtnVisibility(false);
    }

    /**
     * Host-supplied callbacks. Every use checks for null, so listener-backed actions are skipped
     * until setOnVdBarListener is called.
     */
    protected OnVdBarListener onVdBarListener;

    public interface OnVdBarListener {
        void onSwitchToFullScreen();

        void onContentSwitchClick();

        void onShowInputDialog();

        void onShowDanmu(boolean isShow);

        void onShowFloatTitle(int show);
    }

    public void setOnVdBarListener(OnVdBarListener onVdBarListener) {
        this.onVdBarListener = onVdBarListener;
    }

    public void setImageHandVisible(boolean isShow) {
        if (mHandHolder != null) {
            mHandHolder.setImageHandVisible(isShow);
        }
    }

    public void updateHand(String handState, boolean isShow) {
        if (mHandHolder != null) {
            mHandHolder.updateHand(handState, isShow);
        }
    }

    /**
     * Detaches this holder from the activity's danmaku listeners and clears the click handlers, so
     * the buttons no longer call back into it.
     */
    public void resetStatus() {
        ((BaseLiveActivity) getContext()).removeDanmakuShowListener(this);
        if (imgFullScreen != null) {
            imgFullScreen.setOnClickListener(null);
        }
        if (imgContentSwitch != null) {
            imgContentSwitch.setOnClickListener(null);
        }
        if (imgReward != null) {
            imgReward.setOnClickListener(null);
        }
        if (imgStartChat != null) {
            imgStartChat.setOnClickListener(null);
        }
        if (imgSwitchDanmaku != null) {
            imgSwitchDanmaku.setOnClickListener(null);
        }
    }

    public void showImgContentSwitchBtn(boolean isShow) {
        if (imgContentSwitch != null) {
            imgContentSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showImageFullScreen(boolean isShow) {
        imgFullScreen.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setDanmakuBtnVisibility(boolean isVisible) {
        // The button shows only when the caller's flag, RTLive's barrage flag and the config's
        // danmu-button flag are all true. showFullBtn passes true and showNorBtn passes false.
        imgSwitchDanmaku.setVisibility(isVisible && RTLive.getIns().isbBarrageEnable() && GenseeLive.shows(GSFastConfig::isShowDanmuBtn) ? View.VISIBLE : View.GONE);
    }

    public void selectImgFullScreen(boolean isFullScreen) {
        imgFullScreen.setSelected(isFullScreen);
    }

    public void onDashangEnable(boolean isEnable) {
        // Copied into a final local for the anonymous Runnable. Unlike showImgRewardBtn, this
        // ignores the layout mode, so a later showFullBtn or showNorBtn overrides it.
        final boolean isReward = isEnable;
        post(new Runnable() {
            @Override
            public void run() {
                if (imgReward != null) {
                    imgReward.setVisibility(isReward ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
