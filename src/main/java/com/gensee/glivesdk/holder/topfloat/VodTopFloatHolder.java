/*
 * Drives the top area of the on-demand playback screen and coordinates the video holder, the
 * document holder and the play bar through uimode. initComp wires the title bar and creates the
 * play bar; setVodVideoHolder and setVodDocHolder attach the two content holders and register this
 * class as their listener. isTop reports which content is in front, so float-button and title-bar
 * events are routed to that holder. onSwitchToFull and onBackNorScreen toggle full screen, and
 * layoutRestore and showFullScreen then place the views for the current mode.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.doc.VodDocHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoPlayBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.popwindow.PopShare;
import com.gensee.glivesdk.view.popwindow.VodPopMore;

public class VodTopFloatHolder extends AbstractViewTopFloatHolder implements VodVideoPlayBarHolder.OnVodVideoPlayBarListener,VodPopMore.OnMoreItemClick, IVDClickListener {
    private VodVideoPlayBarHolder mVodVideoPlayBarHolder;
    private VodVideoHolder mVodVideoHolder;
    private VodDocHolder mVodDocHolder;
    private PopShare popShare;
    private VodPopMore popMore;

    public VodTopFloatHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        // Every title-bar view is looked up under titleLayout, and the play bar holder is created
        // here and reports back to this class as both its VD listener and play-bar listener.
        titleBar = findViewById(R.id.titleLayout);
        imgBack = (ImageView) titleBar.findViewById(R.id.imgBack);
        imgMore = (ImageView) titleBar.findViewById(R.id.imgMore);
        linPower = titleBar.findViewById(R.id.linPower);
        imgPower = (ImageView) linPower.findViewById(R.id.imgPower);
        txtPower = (TextView) linPower.findViewById(R.id.txtPowerPercent);
        txtTitle = (TextView) titleBar.findViewById(R.id.txtTitle);
        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        mVodVideoPlayBarHolder = new VodVideoPlayBarHolder(findViewById(R.id.vod_video_playe_bar_ly),obj);
        mVodVideoPlayBarHolder.setVDListener(this);
        mVodVideoPlayBarHolder.setOnVodVideoPlayBarListener(this);
    }

    @Override
    public boolean isTop(int type) {
        // Type 1 is top when the relevant video bit is set and type 2 when it is clear, e.g.
        // uimode 4 gives isTop(1) true and isTop(2) false; uimode 1 gives the reverse; other types
        // are never top.
        if (type == 2) {
            if ((uimode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
                return (uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO;
            } else {
                return (uimode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) != TopFloatHolder.UI_NORSCREEN_TOP_VIDEO;
            }
        } else if (type == 1) {
            if ((uimode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
                return (uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO;
            } else {
                return (uimode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO;
            }
        }
        return false;
    }

    @Override
    public void layoutRestore() {
        // Only the doc holder is checked, so the video holder must also be set before this runs,
        // because it is dereferenced below.
        if (mVodDocHolder == null) {
            return;
        }
        RelativeLayout.LayoutParams docParam = mVodDocHolder.getLayoutParam();
        if ((uimode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
            mVodVideoHolder.showFullScreen();
            mVodVideoHolder.showVideoFloatBtn(3);
            mVodDocHolder.showDocFloatBtn(3);
            mVodDocHolder.showFullScreen();

            // In full screen exactly one of video or document is shown, chosen by the show-video
            // bit.
            if ((uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
                mVodVideoHolder.show(true);
                mVodDocHolder.show(false);
            } else {
                mVodVideoHolder.show(false);
                mVodDocHolder.show(true);
            }

        } else if ((uimode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
            mVodVideoHolder.layout(getTopLayoutParam());
            mVodVideoHolder.showVideoFloatBtn(1);
            mVodDocHolder.layout(docParam);
            mVodDocHolder.showDocFloatBtn(2);
        }
    }

    public boolean onBackNorScreen() {
        Activity activity = (Activity) getContext();
        if ((uimode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
            uimode = uimode & (~TopFloatHolder.UI_FULLSCREEN);
            // If portrait is already requested no rotation will happen, so the activity switches
            // layout directly; otherwise only the orientation request is made here.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((VodActivity) getContext()).showNorScreen(uimode);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mVodVideoHolder.continueShowBtn();
            mVodVideoHolder.delayDismissFloatBtns();
            mVodDocHolder.continueShowBtn();
            mVodDocHolder.delayDismissFloatBtns();
            // Leaving full screen hides the battery indicator and shows the more button, the
            // reverse of onSwitchToFull.
            linPower.setVisibility(View.GONE);
            imgMore.setVisibility(View.VISIBLE);
            // True tells the caller the back press was used to leave full screen.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imgMore) {
            showMoreWindow(v);
        }
    }

    @Override
    public void onContinueShowBtns() {
        // Keeps the float buttons of whichever content is on top visible.
        if (isTop(1)) {
            mVodVideoHolder.continueShowBtn();
        } else {
            mVodDocHolder.continueShowBtn();
        }
    }

    @Override
    public void onDelayDismissShowBtns() {
        mVodDocHolder.delayDismissFloatBtns();
        mVodVideoHolder.delayDismissFloatBtns();
    }

    @Override
    public void onFloatBtnShow(int type, int state) {
        // Only events from the holder on top affect the title bar; state 0 shows it, and any other
        // state runs enterBottom2Up and hides the play bar unless the title bar is already GONE.
        if (isTop(type)) {
            if (state == 0) {//0 是显示 其余的是隐藏
                onTitleBarShow();
            } else {
                if (titleBar.getVisibility() != View.GONE) {
                    AnimationUtils.enterBottom2Up(titleBar);
                    mVodVideoPlayBarHolder.onVodPlayBarShow(false);
                }
            }
        }
    }

    @Override
    public void onFullContentSwitch(int type) {

    }

    @Override
    public void onFullScreenVDClick(int type, boolean expang) {

    }

    @Override
    public void onItemSendErrorMsg() {
        GenseeUtils.directSendLog(getContext(), false);
    }

    @Override
    public void onItemShare() {
        // Created once and reused on later share requests.
        if (popShare == null) {
            popShare = new PopShare(getContext());
        }
        popShare.showAtLocation(rootView, this);
    }

    public void onResume() {
        if (mVodVideoPlayBarHolder != null) {
            mVodVideoPlayBarHolder.onResume();
        }
    }

    @Override
    public void onSwitchToFull(int fullState) {
        // Acts as a toggle: in full screen it returns to normal; otherwise fullState 1 sets the
        // show-video bit and any other value clears it.
        if ((uimode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
            onBackNorScreen();
        } else {
            updateUIMode(TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO, fullState == 1 ? true : false);
            // With a portrait reading, the activity is called directly with the new mode; an
            // unknown orientation (-1) or landscape falls through to a landscape request.
            if (mCurrentOrient == TopFloatHolder.OREITATION_PORTRAIT) {
                ((VodActivity) getContext()).showFullScreen(getUIMode());
                ((VodActivity) getContext()).showNorScreen(getUIMode());
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            linPower.setVisibility(View.VISIBLE);
            imgMore.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * 设置文档holder
     */
    public void setVodDocHolder(VodDocHolder vodDocHolder) {
        // Registers this class so document float-button events reach onFloatBtnShow and the
        // related callbacks.
        this.mVodDocHolder = vodDocHolder;
        this.mVodDocHolder.setVDLisener(this);
    }

    /**
     * 设置视频holder
     */
    public void setVodVideoHolder(VodVideoHolder vodVideoHolder) {
        this.mVodVideoHolder = vodVideoHolder;
        this.mVodVideoHolder.setVDListener(this);
        // Relies on mVodVideoPlayBarHolder already created in initComp, and attaches the touch
        // handling to this holder's root view.
        this.mVodVideoHolder.setVodVideoPlayBarHolder(mVodVideoPlayBarHolder);
        this.mVodVideoHolder.initVodVideoTouchHolder(rootView);
    }

    @Override
    public void showFullScreen(boolean isFull) {
        // Layout params are applied before super swaps the back icon; the play bar's full-screen
        // button is hidden in full screen, with its selected state mirroring the mode.
        rootView.setLayoutParams(isFull ? getFullParam() : getTopLayoutParam());
        super.showFullScreen(isFull);
        mVodVideoPlayBarHolder.setIvFullScreenVisibility(!isFull);
        mVodVideoPlayBarHolder.setIvFullScreenSelected(isFull);
        // Open popups are closed because their anchors move when the layout changes.
        dismissPopMore();
    }

    /**
     * 显示更多的pop
     */
    public void showMoreWindow(View anchor) {
        // A new popup is built on each call and is always anchored at imgMore, whatever view was
        // passed.
        boolean login = anchor.getId() == R.id.imgMore;
        popMore = new VodPopMore(getContext(), this);
        popMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes, both holders restart their delayed hiding of the float
                // buttons.
                mVodVideoHolder.delayDismissFloatBtns();
                mVodDocHolder.delayDismissFloatBtns();
            }
        });
        if (!popMore.isShowing()) {
            popMore.showWindow(imgMore, true);
            if (login) {
                // While the popup is open, the top holder's buttons stay visible.
                onContinueShowBtns();
            }
        }
    }

    /**
     * 关闭弹框
     */
    private void dismissPopMore() {
        if (popMore != null && popMore.isShowing()) {
            popMore.dismiss();
        }
        // The play bar's speed popup is dismissed on every call, even when the more popup is not
        // showing.
        mVodVideoPlayBarHolder.dismissSpeedPopMore();
    }

    private void onTitleBarShow() {
        // Skips the animation when the title bar is already visible, so repeated show events do
        // not replay it.
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            AnimationUtils.enterUp2Bottom(titleBar);
            mVodVideoPlayBarHolder.onVodPlayBarShow(true);
        }
    }
}
