/*
 * Drives the floating button bar on the publishing side. initComp binds the camera, mic and
 * local-video buttons inside the inherited rightBar and builds a CountBarHolder on it. onClick
 * calls delayDismissFloatBtns and then forwards each tap to an OnVideoPublishVDBarListener.
 * showFloat and dismisssFloatBtns slide rightBar in and out, pairing it with a related view from
 * OnRelateAnimationViewListener when one is supplied, and report the title visibility through
 * onShowFloatTitle. initComp must run before any setter or the click handler, because the button
 * fields are null until then; release passes cleanup on to the count bar.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class VideoPublishVdBarHolder extends VDBarHolder {

    /**
     * Receives button taps and title visibility changes; it may stay null, in which case every
     * forward is skipped.
     */
    private OnVideoPublishVDBarListener onVideoPublishVDBarListener;
    private ImageView imgCameraSwitch;
    private ImageView imgMicSwitch;
    private ImageView imgLocalVideoSwitch;
    /**
     * Count display built on rightBar; release() hands its cleanup on to it.
     */
    private CountBarHolder mCountBarHolder;
    private View tmpRightBar;
    /**
     * Supplies the view that animates together with rightBar and the full-screen state; when it is
     * null, or returns no view, the plain slide animations are used instead.
     */
    private OnRelateAnimationViewListener onRelateAnimationViewListener;


    public VideoPublishVdBarHolder(View root, Object datas) {
        super(root, datas);
    }


    @Override
    protected void initData(Object datas) {
    }

    @Override
    protected void initComp(Object datas) {
        // rightBar is never assigned in this class, so the superclass setup has to provide it
        // before the lookups below.
        super.initComp(datas);
        imgCameraSwitch = (ImageView) rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);

        imgMicSwitch = (ImageView) rightBar.findViewById(R.id.imgMicSwitch);
        imgMicSwitch.setOnClickListener(this);

        imgLocalVideoSwitch = (ImageView) rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);

        tmpRightBar = rightBar.findViewById(R.id.tmpRightBar);

        // Built on rightBar as its root, after the buttons are bound.
        mCountBarHolder = new CountBarHolder(rightBar, null);
    }

    public void setOnVideoPublishVDBarListener(OnVideoPublishVDBarListener onVideoPublishVDBarListener) {
        this.onVideoPublishVDBarListener = onVideoPublishVDBarListener;
    }

    /**
     * Receives View.VISIBLE from showFloat or View.GONE from dismisssFloatBtns and passes it to
     * the listener.
     */
    @Override
    protected void onShowFloatTitle(int flag) {
        if (onVideoPublishVDBarListener != null) {
            onVideoPublishVDBarListener.onShowFloatTitle(flag);
        }
    }

    @Override
    public void onClick(View view) {
        // Each known button calls delayDismissFloatBtns before forwarding its view to the
        // listener; ids not listed here are ignored.
        int id = view.getId();
        if (id == R.id.imgLocalVideoSwitch) {
            delayDismissFloatBtns();
            if (onVideoPublishVDBarListener != null) {
                onVideoPublishVDBarListener.onLocalVideoSwitchClick(view);
            }
        } else if (id == R.id.imgMicSwitch) {
            delayDismissFloatBtns();
            if (onVideoPublishVDBarListener != null) {
                onVideoPublishVDBarListener.onMicSwitchClick(view);
            }
        } else if (id == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();
            if (onVideoPublishVDBarListener != null) {
                onVideoPublishVDBarListener.onCameraSwitchClick(view);
            }
        }
    }

    /**
     * Programmatic counterpart of tapping the local-video button: it marks the button selected and
     * notifies the listener with that button as the view, but unlike onClick it does not call
     * delayDismissFloatBtns.
     */
    public void onLocalVideoSwitchClick() {
        imgLocalVideoSwitch.setSelected(true);
        if (onVideoPublishVDBarListener != null) {
            onVideoPublishVDBarListener.onLocalVideoSwitchClick(imgLocalVideoSwitch);
        }
    }

    public void onLocalVideoSwitchClick(View view) {
    }

    protected void onMicSwitchClick(View view) {
    }

    @Override
    protected void showFloat() {
        // Becomes true only when the paired animation starts; the VISIBLE title callback then
        // waits for the animation end instead of firing at the bottom of this method.
        boolean show = false;
        // A bar that is already visible skips the animation but still reports the title as VISIBLE
        // below.
        if (rightBar.getVisibility() != View.VISIBLE) {

            rightBar.setVisibility(View.VISIBLE);

            // With a height of 0 there is nothing to slide, so the bar is only made visible, with
            // no animation.
            if (rightBar.getHeight() > 0) {
                if (onRelateAnimationViewListener != null && onRelateAnimationViewListener.onGetRelateAnimationView() != null) {
                    show = true;
                    AnimationUtils.fromBottom2UpAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public boolean isVisible() {
                            // Reports the inverse of the full-screen state to AnimationUtils.
                            return !onRelateAnimationViewListener.isFullScreen();
                        }

                        @Override
                        public void onAnimationEnd(boolean end) {
                            onShowFloatTitle(View.VISIBLE);
                            // The end flag from AnimationUtils is passed on unchanged.
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(end);
                        }
                    });
                } else {
                    AnimationUtils.fromBottomToUp(rightBar);
                    if (onRelateAnimationViewListener != null) {
                        // Without a related view, the medal count holder is told false on show,
                        // the reverse of the true it gets on a plain dismissal.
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

        // Only a bar that is not already GONE is dismissed. The GONE title callback fires right
        // away on every path, including the animated one, whereas showFloat can defer its
        // callback.
        if (rightBar.getVisibility() != View.GONE) {
            if (rightBar.getHeight() > 0) {
                if (onRelateAnimationViewListener != null && onRelateAnimationViewListener.onGetRelateAnimationView() != null) {
                    AnimationUtils.fromUp2BottomAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public boolean isVisible() {
                            // Returns false on dismissal, whatever the full-screen state.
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
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(true);
                    }
                }

            } else {
                // A bar with zero height is hidden directly, without animation.
                rightBar.setVisibility(View.GONE);
            }

            onShowFloatTitle(View.GONE);
        }
    }


    public void setLocalVideoSwitchBtnSelected(boolean selected) {
        imgLocalVideoSwitch.setSelected(selected);
    }

    /**
     * Makes all three publish buttons visible; the individual show methods can hide them again
     * afterwards.
     */
    public void showPublishButtons() {

        imgCameraSwitch.setVisibility(View.VISIBLE);
        showLocalVideoSwitchBtn(true);
        showMicSwitchBth(true);
    }

    public void showLocalVideoSwitchBtn(boolean visible) {
        imgLocalVideoSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showMicSwitchBth(boolean visible) {
        imgMicSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * initComp always creates the count bar, so this is null only before initComp has run.
     */
    public void showCountBar(boolean visible) {
        if (mCountBarHolder != null) {
            mCountBarHolder.showCountRel(visible);
        }
    }

    public void selectMicSwitchBtn(boolean select) {
        imgMicSwitch.setSelected(select);
    }

    public void showCameraSwitchBtn(boolean visible) {
        imgCameraSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        this.onRelateAnimationViewListener = onRelateAnimationViewListener;
    }

    public interface OnVideoPublishVDBarListener {
        void onCameraSwitchClick(View view);

        void onMicSwitchClick(View view);

        void onLocalVideoSwitchClick(View view);

        void onShowFloatTitle(int flag);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view gives up its layout space.
     */
    public void showTmpRightBar(boolean visible) {
        tmpRightBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Only the count bar is released here; the button views need no cleanup.
     */
    public void release() {
        if (mCountBarHolder != null) {
            mCountBarHolder.release();
        }
    }
}
