/*
 * Drives a bottom floating bar on the receiving side. initComp repoints the inherited rightBar
 * field at the R.id.bottomBar view, so the showFloat and dismisssFloatBtns animations slide the
 * bottom bar. Taps on the video, local-video, camera and full-screen buttons are forwarded to an
 * OnReceiverVideoBarBottomListenr, and each tap also calls delayDismissFloatBtns. A button's
 * visibility depends on the caller's request, on GenseeLive display flags, and on whether the
 * inherited listener's UI mode contains the TopFloatHolder.UI_FULLSCREEN bits. showVideoFloatBtn
 * maps a scale type onto either the normal or the full button set, and a HandHolder built on the
 * bar takes the hand updates.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class VideoReceiverBottomVdBarHolder extends VDBarHolder {

    private ImageView imgVideoSwitch;
    /**
     * May stay null; every forward checks it first.
     */
    private OnReceiverVideoBarBottomListenr onVideoBarBottomListenr;
    private ImageView imgCameraSwitch;
    private ImageView imgLocalVideoSwitch;
    private ImageView imgFullScreen;
    /**
     * Never read or written in this class; the full-screen state used by the animations comes from
     * onRelateAnimationViewListener.
     */
    private boolean isFullScreen;
    private HandHolder mHandHolder;
    private OnRelateAnimationViewListener onRelateAnimationViewListener;

    public VideoReceiverBottomVdBarHolder(View root, Object datas) {
        super(root, datas);
    }


    @Override
    protected void initData(Object datas) {

    }

    @Override
    protected void initComp(Object datas) {
        // super.initComp is not called. rightBar is assigned here, so every later lookup and
        // animation targets the bottom bar.
        rightBar = findViewById(R.id.bottomBar);
        // updateHand and setImageHandVisible forward to this holder; both are skipped while it is
        // null.
        mHandHolder = new HandHolder(rightBar, null);
        imgVideoSwitch = (ImageView) rightBar.findViewById(R.id.imgVideoSwitch);
        imgVideoSwitch.setOnClickListener(this);
        imgCameraSwitch = (ImageView) rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);
        imgLocalVideoSwitch = (ImageView) rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);
        imgFullScreen = (ImageView) rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);
    }

    public void setOnVideoBarBottomListenr(OnReceiverVideoBarBottomListenr onVideoBarBottomListenr) {
        this.onVideoBarBottomListenr = onVideoBarBottomListenr;
    }

    @Override
    protected void onShowFloatTitle(int flag) {
        if (onVideoBarBottomListenr != null) {
            onVideoBarBottomListenr.onShowFloatTitle(flag);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The video, local-video and camera buttons call delayDismissFloatBtns before notifying
        // the listener.
        if (id == R.id.imgVideoSwitch) {
            delayDismissFloatBtns();
            if (onVideoBarBottomListenr != null) {
                onVideoBarBottomListenr.onVideoSwitchClick(view);
            }
        } else if (id == R.id.imgLocalVideoSwitch) {
            delayDismissFloatBtns();
            if (onVideoBarBottomListenr != null) {
                onVideoBarBottomListenr.onLocalVideoSwitchClick(view);
            }
        } else if (id == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();
            if (onVideoBarBottomListenr != null) {
                onVideoBarBottomListenr.onCameraSwitchClick(view);
            }
        } else if (id == R.id.imgSwitchScreen) {
            // The full-screen button notifies the listener first and calls delayDismissFloatBtns
            // afterwards, the reverse of the other buttons.
            if (onVideoBarBottomListenr != null) {
                onVideoBarBottomListenr.onSwitchToFullScreen();
            }
            delayDismissFloatBtns();
        }
    }

    public void onLocalVideoSwitchClick(View view) {

    }

    protected void onMicSwitchClick(View view){

    }

    protected void onSwitchToFullScreen() {

    }

    @Override
    protected void showFloat() {

        // Same flow as the publishing bar: show becomes true only when the paired animation
        // starts, which defers the VISIBLE title callback to the animation end; a bar with height
        // 0 is made visible without animation.
        boolean show = false;
        if (rightBar.getVisibility() != View.VISIBLE) {

            rightBar.setVisibility(View.VISIBLE);

            if (rightBar.getHeight() > 0) {
                if (onRelateAnimationViewListener != null && onRelateAnimationViewListener.onGetRelateAnimationView() != null) {
                    show = true;
                    AnimationUtils.fromBottom2UpAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public boolean isVisible() {
                            // The related view's visibility is reported as the inverse of full
                            // screen.
                            return !onRelateAnimationViewListener.isFullScreen();
                        }

                        @Override
                        public void onAnimationEnd(boolean end) {
                            onShowFloatTitle(View.VISIBLE);
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(end);
                        }
                    });
                } else {
                    AnimationUtils.fromBottomToUp(rightBar);
                    if (onRelateAnimationViewListener != null) {
                        // A plain show tells the medal count holder false.
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(false);
                    }
                }
            }
        }

        if (!show) {
            onShowFloatTitle(View.VISIBLE);
        }
    }

    @Override
    public void dismisssFloatBtns() {

        // Only a bar that is not yet GONE is dismissed; the GONE title callback fires immediately,
        // whether or not an animation runs.
        if (rightBar.getVisibility() != View.GONE) {
            if (rightBar.getHeight() > 0) {
                if (onRelateAnimationViewListener != null && onRelateAnimationViewListener.onGetRelateAnimationView() != null) {
                    AnimationUtils.fromUp2BottomAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public boolean isVisible() {
                            return false;
                        }

                        @Override
                        public void onAnimationEnd(boolean end) {
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(end);
                        }
                    });
                } else {
                    AnimationUtils.fromUpToBottom(rightBar);
                    if (onRelateAnimationViewListener != null) {
                        // A plain dismissal tells the medal count holder true, the inverse of the
                        // false sent on a plain show.
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(true);
                    }
                }

            } else {
                rightBar.setVisibility(View.GONE);
            }

            onShowFloatTitle(View.GONE);
        }
    }

    public void setLocalVideoSwitchBtnSelected(boolean selected) {
        imgLocalVideoSwitch.setSelected(selected);
    }

    /**
     * The attendee layout hides the camera and local-video buttons outright and leaves the video
     * switch to the checks in showVideoSwitchBtn.
     */
    public void showAttendeeButtons() {
        imgCameraSwitch.setVisibility(View.GONE);
        imgLocalVideoSwitch.setVisibility(View.GONE);
        showVideoSwitchBtn(true);
    }


    public void showLocalVideoSwitchBtn(boolean visible) {
        imgLocalVideoSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showCameraSwitchBtn(boolean visible) {
        // Visible only when the caller asks for it and GenseeLive.shows approves the
        // isShowCameraSwitch flag; either one failing gives GONE.
        imgCameraSwitch.setVisibility(visible && GenseeLive.shows(GSFastConfig::isShowCameraSwitch) ? View.VISIBLE : View.GONE);

    }

    public boolean isVideoSwitchSelected() {
        return imgVideoSwitch.isSelected();
    }

    public void showVideoSwitchBtn(boolean visible) {

        // Phone mode means every bit of TopFloatHolder.UI_FULLSCREEN is set in the mode. In that
        // mode the switch is hidden whatever visible says.
        int mode = listener.getUIMode();
        boolean isInPhoneMode = ((mode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN);

        if (isInPhoneMode) {
            imgVideoSwitch.setVisibility(View.GONE);
            return;
        }

        // Outside phone mode, the button still needs both the request and the isShowCloseVideo
        // flag.
        imgVideoSwitch.setVisibility(visible && GenseeLive.shows(GSFastConfig::isShowCloseVideo) ? View.VISIBLE : View.GONE);
    }

    public void selectVideoSwitchBtn(boolean select) {
        imgVideoSwitch.setSelected(select);
    }

    public void selectImgFullScreen(boolean select) {
        imgFullScreen.setSelected(select);
    }

    public interface OnReceiverVideoBarBottomListenr {
        void onVideoSwitchClick(View view);

        void onCameraSwitchClick(View view);

        void onLocalVideoSwitchClick(View view);

        void onShowFloatTitle(int flag);

        void onSwitchToFullScreen();
    }

    /**
     * Passes the address and raised state to HandHolder.
     */
    public void updateHand(String address, boolean isHand) {
        if (mHandHolder != null) {
            mHandHolder.updateHand(address, isHand);
        }
    }

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        this.onRelateAnimationViewListener = onRelateAnimationViewListener;
    }

    /**
     * The video switch follows isSupportVideo through the checks in showVideoSwitchBtn; the hand
     * and full-screen buttons are requested visible.
     */
    protected void showNorBtn(boolean isFull, boolean isSupportVideo) {
        showVideoSwitchBtn(isSupportVideo);
        setImageHandVisible(true);
        showImageFullScreen(true);
    }

    /**
     * The full layout hides the video switch directly, bypassing the mode check, and requests the
     * full-screen and hand buttons hidden.
     */
    protected void showFullBtn() {
        imgVideoSwitch.setVisibility(View.GONE);
        showImageFullScreen(false);
        setImageHandVisible(false);
    }

    public void showImageFullScreen(boolean show) {
        // without a listener the button is treated as in phone mode and stays hidden
        boolean isInPhoneMode = true;
        if (listener != null) {
            int mode = listener.getUIMode();
            isInPhoneMode = ((mode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN);
        }
        // For example, show=true with a mode that lacks the UI_FULLSCREEN bits gives VISIBLE,
        // while phone mode gives GONE even for show=true.
        imgFullScreen.setVisibility((show && !isInPhoneMode) ? View.VISIBLE : View.GONE);
    }

    public void setImageHandVisible(boolean show) {
        if (mHandHolder != null) {
            mHandHolder.setImageHandVisible(show);
        }
    }

    /**
     * Scale types 1 and 2 select the normal button set and 3 the full set; any other value leaves
     * the buttons unchanged.
     */
    public void showVideoFloatBtn(int scaleType) {
        switch (scaleType) {
            case 1:
                showNorBtn(true, true);
                break;
            case 2:
                showNorBtn(false, true);
                break;
            case 3:
                showFullBtn();
                break;
        }
    }
}
