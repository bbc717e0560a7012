/*
 * Drives the receiver-side main video panel of a live session: it picks the software or hardware
 * decoding view, tracks which users have audio open, and decides whether the loading indicator,
 * the audio placeholder or the video is shown. RTLive callbacks, the no-AV timer, two bar holders,
 * a touch holder and a small-window holder all call back into this instance. Most of those
 * callbacks go through post and end in _processHaveAudioOpen, which reads the shared flags
 * bHaveVideoData, bVideoSwitchClicke and bReceiverAVNotify together with audioOpenList. The local
 * camera preview owned by receiverLocalVideoHolder is moved into rlActived while the local user is
 * the active video, and taken out again otherwise. initComp registers every listener, onResume and
 * onStop bracket the bResume gate, and resetListener detaches everything and clears the local
 * holder.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.small.SmallHolder;
import com.gensee.glivesdk.holder.small.SmallVideoViewTouchHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverBottomVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverRightVdBarHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.NoAvTimer;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the listener interfaces so that initComp can register this single instance with
 * RTLive, the timer and every child holder; resetListener sets each of those registrations back to
 * null.
 */
public class ReceiverLiveVideoHolder extends AbstractLiveVideoHolder implements
        RTLive.OnReceiveLocalVideoListener, ReceiverVDBarHolder.OnVdBarListener,
        VideoReceiverBottomVdBarHolder.OnReceiverVideoBarBottomListenr, VideoViewTouchHolder.OnVideoViewTouchListener,
        RTLive.OnReceiverVideoListener, NoAvTimer.OnNoAvTimerListener, SmallHolder.OnSmallHolderListener,
        SmallVideoViewTouchHolder.OnSmallFullScreenSmallListener, CustomRelativeLayout.OnScreenSizeChangeListener {

    protected final static String TAG = "ReceiverLiveVideoHolder";

    private VideoReceiverRightVdBarHolder mRightVdBarHolder;
    private VideoReceiverBottomVdBarHolder mBottomVdBarHolder;
    private GSGPUVideoView mVideoView;
    private GSAudoDecodeViewEx mHardAutoDecodeView;
    private RelativeLayout mRlAllVideoView;
    private View txtVideoDef;
    private ReceiverLocalVideoHolder receiverLocalVideoHolder;

    private RelativeLayout rlActived;
    private NoAvTimer mNoAvTimer;

    private SmallVideoViewTouchHolder mVideoViewTouchHolder;
    private SmallHolder mSmallHolder;
    /**
     * Set true in onResume and false in onStop; while false, activedSelf, onLocalVideoOpen and
     * onLocalVideoClose leave the local preview untouched, so no view work happens while the
     * screen is stopped.
     */
    private AtomicBoolean bResume = new AtomicBoolean(false);

    /**
     * Becomes true when the first usable frame is handled in onReceiveVideoData; onVideoEnd,
     * setHardwareDecode, onResume and hiding the video via the switch reset it, so the next frame
     * again hides the loading indicator.
     */
    private boolean bHaveVideoData = false;
    /**
     * True while the user has hidden the remote video with the switch button; it stops
     * onReceiveVideoData from treating frames as first frames and makes videoUnDisplay repaint the
     * default image.
     */
    private boolean bVideoSwitchClicke = false;
    /**
     * Set by the first user to open audio, by onVideoStart and by the no-AV timeout, and cleared
     * only in onRoomReconnect; once set, the "no audio, no video" branch shows the audio
     * placeholder instead of loading.
     */
    private boolean bReceiverAVNotify = false;
    /**
     * Records that onFullScreenSmallView forced the video on although the switch was selected, so
     * processSmallVideoViewSwitch can turn it off again when leaving full screen.
     */
    private boolean bFullScreenDisplay = false;

    private LinearLayout llVideoLayoutRoot;
    private RelativeLayout rlMultiVideoTmp;
    private ViewGroup rlReceiverVideoContent;
    private TextView tvShowMultiVideo;

    public ReceiverLiveVideoHolder(View rootView, Object userObject) {
        super(rootView, userObject);
    }

    @Override
    protected void initComp(Object userObject) {
        super.initComp(userObject);
        audioOpenList = new ArrayList<Long>();
        mRlAllVideoView = (RelativeLayout) findViewById(R.id.rlVideoView);
        mHardAutoDecodeView = (GSAudoDecodeViewEx) findViewById(R.id.gsHardDecodeView);
        mHardAutoDecodeView.setDefaultImg(R.drawable.iv_default_hard);
        mVideoView = (GSGPUVideoView) findViewById(R.id.videoView);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_CENTER);
        txtVideoDef = findViewById(R.id.txtVideoDef);
        mRlAllVideoView.setLongClickable(true);
        showVideoDefTxt(false);

        // The touch holder handles all touches on the video area and reports gestures back through
        // this class's OnVideoViewTouchListener and OnSmallFullScreenSmallListener methods.
        mVideoViewTouchHolder = new SmallVideoViewTouchHolder(rootView, userObject);
        mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
        mVideoViewTouchHolder.setOnSmallFullScreenSmallListener(this);
        mRlAllVideoView.setOnTouchListener(mVideoViewTouchHolder);

        mRightVdBarHolder = new VideoReceiverRightVdBarHolder(getRootView(), null);
        mRightVdBarHolder.setOnVdBarListener(this);

        mBottomVdBarHolder = new VideoReceiverBottomVdBarHolder(getRootView(), null);
        mBottomVdBarHolder.setOnVideoBarBottomListenr(this);

        rlActived = (RelativeLayout) findViewById(R.id.actived_rl);

        // 设置接收视频监听
        RTLive.getIns().setOnReceiveLocalVideoListener(this);
        // After these two calls RTLive delivers local and remote video events to this instance
        // until resetListener passes null.
        RTLive.getIns().setOnReceiverVideoListener(this);
        mNoAvTimer = new NoAvTimer();
        mNoAvTimer.setOnNoAvTimerListener(this);

        mSmallHolder = new SmallHolder(rootView, null);
        mSmallHolder.setOnSmallHolderListener(this);
        // Small-window gesture events from the touch holder go straight to mSmallHolder, which is
        // why that holder is created first.
        mVideoViewTouchHolder.setOnSmallViewEventListener(mSmallHolder);

        llVideoLayoutRoot = (LinearLayout) findViewById(R.id.llVideoLayoutRoot);
        rlMultiVideoTmp = (RelativeLayout) findViewById(R.id.rlMultiVideoTmp);
        rlReceiverVideoContent = (ViewGroup) findViewById(R.id.rlReceiverVideoContent);
        tvShowMultiVideo = (TextView) findViewById(R.id.tvShowMultiVideo);
        tvShowMultiVideo.setOnClickListener(this);
    }

    public void setReceiverLocalVideoHolder(ReceiverLocalVideoHolder receiverLocalVideoHolder) {
        this.receiverLocalVideoHolder = receiverLocalVideoHolder;
    }

    @Override
    protected void initData(Object userObject) {
    }

    public void initSmallPosition() {
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.initPosition();
        }
    }

    public void initReceiverLocalPosition() {
        // No null check: setReceiverLocalVideoHolder must have supplied a holder before this is
        // called.
        receiverLocalVideoHolder.initDefaultPosition();
    }

    /**
     * Ids of users whose audio counts as open (web audio or audio open); an empty list makes
     * isAudioOpen return false.
     */
    private List<Long> audioOpenList;

    @Override
    public void onUserAudio(UserInfo userInfo) {

        // Only a real change in state reaches processHaveAudioOpen: a second "open" for a listed
        // id, or a "closed" for an unlisted id, returns early. Example: open, open, closed for one
        // id triggers processing twice.
        if (audioOpenList.contains(userInfo.getId())) {
            if (userInfo.IsWebAudio() || userInfo.IsAudioOpen()) {
                return;
            } else {
                audioOpenList.remove(userInfo.getId());
            }
        } else {
            if (userInfo.IsWebAudio() || userInfo.IsAudioOpen()) {
                // The first audio-open report also counts as an AV notification, so the idle
                // branch of _processHaveAudioOpen stops showing the loading indicator.
                bReceiverAVNotify = true;
                audioOpenList.add(userInfo.getId());
            } else {
                return;
            }
        }

        processHaveAudioOpen();
    }

    @Override
    public void onUserAudioLeave(UserInfo userInfo) {
        // Leaving users are removed only if they were listed, so repeated leave notices cause no
        // extra UI update.
        if (audioOpenList.contains(userInfo.getId())) {
            audioOpenList.remove(userInfo.getId());
            processHaveAudioOpen();
        }
    }

    private void processHaveAudioOpen() {
        // The decision work is deferred through post, so it runs later on the holder's queue
        // instead of inside the callback.
        post(new Runnable() {
            @Override
            public void run() {
                _processHaveAudioOpen();
            }
        });
    }

    private void _processHaveAudioOpen() {
        // With no network and not joined, the current indicators are kept untouched.
        if (((LiveAcitivity) getContext()).isNoNet() && !RTLive.getIns().isJoin()) {
            return;
        }
        boolean bHaveAVOpen = isAudioOpen();
        // Audio is open but no video exists: the loading indicator is hidden, the audio
        // placeholder is shown and the no-AV timer is released, since audio counts as content.
        if (bHaveAVOpen && !RTLive.getIns().haveVideo()) {
            processLoadingView(false);
            mRightVdBarHolder.showAudioDefView(true);
            mNoAvTimer.releaseNoAvTimer();
        } else if (RTLive.getIns().haveVideo()) {
            // With video present, loading is shown only if no frame has arrived yet, the local
            // user is not the active video, and the video switch is not selected (not hidden by
            // the user).
            if (bHaveVideoData || RTLive.getIns().isSelfVideoActiveId()) {
                processLoadingView(false);
            } else {
                processLoadingView(!mBottomVdBarHolder.isVideoSwitchSelected());
            }

            // The audio placeholder follows the switch: it is visible only while the user has
            // hidden the remote video.
            mRightVdBarHolder.showAudioDefView(mBottomVdBarHolder.isVideoSwitchSelected());
            mNoAvTimer.releaseNoAvTimer();
        } else {
            // Neither audio nor video: before any AV notification the timer state decides, showing
            // the placeholder only once the timer was needed and has stopped, otherwise loading;
            // the timer is started only after joining.
            if (!bReceiverAVNotify) {
                if (mNoAvTimer.isbNeedNoAvTimer() && mNoAvTimer.isbNoAvTimerStop()) {
                    processLoadingView(false);
                    mRightVdBarHolder.showAudioDefView(true);
                } else {
                    processLoadingView(true);
                    mRightVdBarHolder.showAudioDefView(false);
                }

                if (RTLive.getIns().isJoin()) {
                    mNoAvTimer.startNoAvTimer();
                }
            } else {
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(true);
            }
        }
    }

    private boolean isAudioOpen() {
        return audioOpenList.size() > 0;
    }

    /**
     * Keeps the right bar's default view and the activity's loading bar in the same state.
     */
    private void processLoadingView(boolean bTrue) {
        GenseeLog.d(TAG, "processLoadingView bTrue = " + bTrue);
        mRightVdBarHolder.showDefView(bTrue);
        ((LiveAcitivity) getContext()).showLinLoadPbView(bTrue);
    }

    @Override
    public void setVDListener(IVDClickListener listener) {
        mRightVdBarHolder.setVDListener(listener);
        mBottomVdBarHolder.setVDListener(listener);
    }

    @Override
    public void setOrientation(int orientation) {
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.setOrientation(orientation);
        }
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.setOrientation(orientation);
        }
    }

    @Override
    public boolean isMove() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // True only in full-screen mode without the show-video flag, i.e. when the video sits as a
        // movable small window over full-screen content.
        return (((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO));
    }

    @Override
    public boolean isTouch() {
        // Without a VD listener there is no UI mode to read, so touches are refused.
        if (mRightVdBarHolder.getListener() == null) {
            return false;
        }

        int uiMode = mRightVdBarHolder.getListener().getUIMode();
        if ((uiMode & TopFloatHolder.UI_FULLSCREEN) != TopFloatHolder.UI_FULLSCREEN) {
            return false;
        }
        if ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
            return true;
        }
        return false;
    }

    @Override
    public void showFullScreen() {
        // The root is stretched to fill its parent before showing the video, and showVideoView
        // then copies that size into mRlAllVideoView.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        showVideoView(true);
        mRightVdBarHolder.selectImgFullScreen(true);
        setImgOpenDocStatus();
        // Runs after the video is shown so the document and effect layers are reordered around the
        // now-visible video container.
        processSmallAndEffectPosition();

        showMultiVideoAtFullscreen(true);
    }

    private void setImgOpenDocStatus() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // The open-small button is offered only in full screen when the small view is not already
        // shown.
        boolean bShow = ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN)
                && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) != TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW);
        setImgOpenSmallVisible(bShow);
    }

    @Override
    public void showNormalScreen() {
        setImgOpenDocStatus();
        mSmallHolder.setRlScreenRightVisibility(false);
        processSmallVideoViewSwitch();
        showMultiVideoAtFullscreen(false);
    }

    private void processSmallVideoViewSwitch() {
        // Undoes the forced display from onFullScreenSmallView only if the user had the video
        // switched off; the flag is cleared so this runs once.
        if (bFullScreenDisplay && mBottomVdBarHolder.isVideoSwitchSelected()) {
            RTLive.getIns().unDisplayVideo();
            bFullScreenDisplay = false;
            mRightVdBarHolder.showAudioDefView(true);
        }
    }

    private void processSmallAndEffectPosition() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        boolean bShow = (((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN)
                && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO));
        // In small-window full-screen mode the z-order is left alone.
        if (bShow) {
            return;
        }

        // The expected hierarchy is rootView inside a container inside a RelativeLayout that also
        // holds docLayout and tip_effect_rl; with no parent nothing is reordered.
        if (rootView.getParent() != null) {
            View video = (View) rootView.getParent();
            RelativeLayout rlDocRoot = (RelativeLayout) video.getParent();
            View docLayout = rlDocRoot.findViewById(R.id.docLayout);
            final int docViewIndex = rlDocRoot.indexOfChild(docLayout);
            final int videoViewIndex = rlDocRoot.indexOfChild(video);

            final View rlTipEffect = rlDocRoot.findViewById(R.id.tip_effect_rl);
            final int effectViewIndex = rlDocRoot.indexOfChild(rlTipEffect);

            // Child order in rlDocRoot is drawing order. If docLayout comes before the video's
            // container, it is moved to just after it, and tip_effect_rl is put directly after the
            // container. Example: [doc, effect, video] becomes [video, effect, doc].
            if (docViewIndex <= videoViewIndex) {
                rlDocRoot.removeView(docLayout);
                rlDocRoot.addView(docLayout, videoViewIndex);

                rlDocRoot.removeView(rlTipEffect);
                rlDocRoot.addView(rlTipEffect, rlDocRoot.indexOfChild(video) + 1);
            } else if ((effectViewIndex <= videoViewIndex || effectViewIndex >= docViewIndex)) {
                rlDocRoot.removeView(rlTipEffect);
                rlDocRoot.addView(rlTipEffect, docViewIndex);
            }
        }
    }

    /**
     * Called when screen sharing (AS) or LOD playback begins: the local preview is hidden and the
     * controls are reset to the "self not active" state on the UI queue.
     */
    private void otherBegin() {
        post(new Runnable() {

            @Override
            public void run() {
                ((LiveAcitivity) getContext()).setImgOpenVideoStatus();

                if (null != receiverLocalVideoHolder) {
                    receiverLocalVideoHolder.show(false);
                }
                selfUnActivedStatus();
            }
        });
    }

    /**
     * When AS or LOD ends, the local preview is shown again, and if the local user is still the
     * active video it is moved back into rlActived.
     */
    private void otherEnd() {
        post(new Runnable() {

            @Override
            public void run() {
                if (null != receiverLocalVideoHolder) {
                    receiverLocalVideoHolder.show(true);
                }

                if (RTLive.getIns().isSelfVideoActiveId()) {
                    activedSelf(true);
                }
            }
        });
    }

    /**
     * Moves the local camera preview into rlActived when the local user becomes the active video
     * (bActived true) and back out otherwise; does nothing without a local holder or while not
     * resumed.
     */
    public void activedSelf(boolean bActived) {
        if (null == receiverLocalVideoHolder) {
            return;
        }

        if (!bResume.get()) {
            return;
        }

        if (bActived) {
            // While AS or LOD plays, the preview is kept in rlActived at 1×1 pixels, so the
            // content stays visible while the preview stays attached.
            if (RTLive.getIns().isAsPlaying()
                    || RTLive.getIns().isLodPlaying()) {
                receiverLocalVideoHolder.removeView();

                rlActived.removeAllViews();
                rlActived
                        .addView(
                                receiverLocalVideoHolder.getRootView(),
                                new RelativeLayout.LayoutParams(
                                        1,
                                        1));
            } else {
                // Full self-active layout: the remote-video and full-screen buttons are hidden,
                // and the camera and local-video switches are shown with the local switch
                // unselected (camera on).
                receiverLocalVideoHolder.show(true);

                mBottomVdBarHolder.showVideoSwitchBtn(false);
                mBottomVdBarHolder.showImageFullScreen(false);
                mRightVdBarHolder.showImageFullScreen(false);

                mRightVdBarHolder.showAudioDefView(false);
                mBottomVdBarHolder.showCameraSwitchBtn(true);
                mBottomVdBarHolder.showLocalVideoSwitchBtn(true);
                mBottomVdBarHolder.setLocalVideoSwitchBtnSelected(false);

                _processHaveAudioOpen();

                receiverLocalVideoHolder.removeView();
                rlActived.removeAllViews();

                if (rlActived.getChildCount() <= 0) {
                    FrameLayout v = receiverLocalVideoHolder.getlocalTextureVideoView();
                    // The preview is sized as a 3:4 box on a width rounded up to a multiple of 16,
                    // then centred over a 16:9 band with negative margins. Example: width 1080 →
                    // di 8 → 1088; band 1088*9/16 = 612; box 1088*4/3 = 1450; topMargin
                    // (1450-612)/2 = 419, so margins are -419 top and bottom and -4 left and
                    // right.
                    int mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                    int di = mScreenWidth % 16;
                    if (di > 0) {
                        mScreenWidth += (16 - di);
                    }

                    int rWidth = mScreenWidth;

                    int mScreenHeight = (rWidth * 9) / 16;

                    int mRvideoHeight = rWidth * 4 / 3;
                    int topMargin = (mRvideoHeight - mScreenHeight) / 2;

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.topMargin = -topMargin;
                    lp.bottomMargin = -topMargin;
                    if (di > 0) {
                        int offset = (16 - di);
                        int mar = -offset / 2;
                        lp.rightMargin = lp.leftMargin = mar;
                    }

                    lp.width = mScreenWidth;
                    lp.height = mRvideoHeight;
                    v.setLayoutParams(lp);

                    RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    View rootView = receiverLocalVideoHolder.getRootView();
                    ViewParent rparent = rootView.getParent();
                    // The root is detached from any other parent first, because a view can have
                    // only one parent; it is re-added only if it is not already inside rlActived.
                    if (rparent != rlActived) {
                        if (rparent != null) {
                            ((ViewGroup) receiverLocalVideoHolder.getRootView()
                                    .getParent())
                                    .removeView(receiverLocalVideoHolder
                                            .getRootView());
                        }

                        rlActived.addView(
                                receiverLocalVideoHolder.getRootView(),
                                wlp);
                    }
                }
            }
        } else {
            // Leaving the active state keeps the preview visible only while the camera is open.
            if (RTLive.getIns().isVideoCameraOpen()) {
                receiverLocalVideoHolder.show(true);
            }

            selfUnActivedStatus();
            rlActived.removeView(receiverLocalVideoHolder.getRootView());

            // If nothing else adopted the preview and the session is not site training, it returns
            // to its normal place, and to its default position when the camera is on.
            if (receiverLocalVideoHolder.getRootView().getParent() == null && !RTLive.getIns().isSiteTraining()) {
                receiverLocalVideoHolder.restoreView();
                if (RTLive.getIns().isVideoCameraOpen()) {
                    initReceiverLocalPosition();
                }
            }
        }
    }

    /**
     * The argument is inverted: switchVideoView(false) shows the remote video view and
     * switchVideoView(true) hides it.
     */
    private void switchVideoView(boolean hw) {
        showVideoView(!hw);
    }

    private void selfUnActivedStatus() {
        // 1: 竖屏
        if (((Activity) getContext()).getRequestedOrientation() == 1) {
            // The video switch is only updated for the portrait orientation value; in other
            // orientations its current visibility stays.
            showVideoSwitchBtn(RTLive.getIns().haveVideo());
        }

        _processHaveAudioOpen();

        mRightVdBarHolder.showImageFullScreen(true);
        mBottomVdBarHolder.showImageFullScreen(true);

        mBottomVdBarHolder.showCameraSwitchBtn(false);
        mBottomVdBarHolder.showLocalVideoSwitchBtn(false);
    }

    /**
     * Exactly one decoding view can be visible at a time; isHardwareDecode chooses which one, and
     * the other is always set to GONE.
     */
    private void showVideoView(final boolean bShow) {
        if (!isHardwareDecode()) {
            mVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        } else {
            mHardAutoDecodeView.setVisibility(bShow ? View.VISIBLE
                    : View.GONE);
            mVideoView.setVisibility(View.GONE);
        }
        mRlAllVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        // The visible video container gets rootView's current layout width and height, so it
        // follows each layout change made to the root.
        if(mRlAllVideoView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lp = mRlAllVideoView.getLayoutParams();
            lp.width = rootView.getLayoutParams().width;
            lp.height = rootView.getLayoutParams().height;
            mRlAllVideoView.setLayoutParams(lp);
        }
        // When the local user is the active video, the preview is stretched to fill the panel with
        // zero margins when shown, except during AS or LOD; when hidden, it shrinks to 1×1 only if
        // it is parked in rlActived.
        if (RTLive.getIns().isSelfVideoActiveId()) {
            if (bShow) {
                if (RTLive.getIns().isAsPlaying()
                        || RTLive.getIns().isLodPlaying()) {
                    return;
                }

                View rootView = receiverLocalVideoHolder.getRootView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.bottomMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;

                rootView.setLayoutParams(layoutParams);
            } else {
                if (rlActived.getChildCount() <= 0) {
                    return;
                }

                View rootView = receiverLocalVideoHolder.getRootView();
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = 1;
                layoutParams.height = 1;
                rootView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Unregisters every callback so RTLive and the child holders stop calling this instance. It
     * also clears receiverLocalVideoHolder, so onStop, onResume and initReceiverLocalPosition need
     * a holder set again before they run.
     */
    public void resetListener() {
        mVideoViewTouchHolder.setOnVideoViewTouchListener(null);
        mVideoViewTouchHolder.setOnSmallFullScreenSmallListener(null);
        mRlAllVideoView.setOnTouchListener(null);
        mRightVdBarHolder.setOnVdBarListener(null);
        mBottomVdBarHolder.setOnVideoBarBottomListenr(null);
        RTLive.getIns().setOnReceiveLocalVideoListener(null);
        RTLive.getIns().setOnReceiverVideoListener(null);
        mNoAvTimer.setOnNoAvTimerListener(null);
        mSmallHolder.setOnSmallHolderListener(null);
        mVideoViewTouchHolder.setOnSmallViewEventListener(null);
        setReceiverLocalVideoHolder(null);
        setOnRelateAnimationViewListener(null);
        mRightVdBarHolder.resetStatus();
    }

    @Override
    public void setImageHandVisible(boolean bVisibility) {
        if (mRightVdBarHolder.getListener() == null) {
            return;
        }
        int uiMode = mRightVdBarHolder.getListener().getUIMode();
        // Exactly one bar shows the hand image: the right bar in full-screen mode, the bottom bar
        // otherwise, and neither when bVisibility is false.
        boolean bDocFlag = (uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN;

        mRightVdBarHolder.setImageHandVisible(bVisibility && bDocFlag);
        mBottomVdBarHolder.setImageHandVisible(bVisibility && !bDocFlag);
    }

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener listener) {
        mBottomVdBarHolder.setOnRelateAnimationViewListener(listener);
    }

    @Override
    public void dismisssFloatBtns() {
        mRightVdBarHolder.dismisssFloatBtns();
        mBottomVdBarHolder.dismisssFloatBtns();
        mSmallHolder.dismisssOpenSmallFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mRightVdBarHolder.delayDismissFloatBtns();
        mBottomVdBarHolder.delayDismissFloatBtns();
        mSmallHolder.delayOpenSmallDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mRightVdBarHolder.continueShowBtn();
        mBottomVdBarHolder.continueShowBtn();
        mSmallHolder.continueOpenSmallShowBtn();
    }

    @Override
    public void showVideoFloatBtn(int screenMode) {
        mRightVdBarHolder.showVideoFloatBtn(screenMode);
        mBottomVdBarHolder.showVideoFloatBtn(screenMode);
    }

    @Override
    public void onOpenSmall() {
        mRightVdBarHolder.getListener().onFullScreenVDClick(2, true);
    }

    @Override
    public void onCloseSamll() {
        mRightVdBarHolder.getListener().onFullScreenVDClick(1, false);
    }

    @Override
    public void onSwitchToFullScreen() {
        mRightVdBarHolder.getListener().onSwitchToFull(1);
    }

    @Override
    public void onSwitchSmall() {
        mRightVdBarHolder.getListener().onFullContentSwitch(1);
    }

    @Override
    public void onShowFloatTitle(int screenMode) {
        mRightVdBarHolder.getListener().onFloatBtnShow(1, screenMode);
    }

    public void setImgOpenSmallVisible(boolean bShow) {
        // The open-small button is visible only if both bShow and the fast-SDK doc setting allow
        // it; showing it also restarts the auto-hide cycle of the float buttons.
        mSmallHolder.setImgOpenVisibility(bShow && GenseeLive.shows(GSFastConfig::isShowDoc));
        if (bShow) {
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    public void setBottomAndLeftMargin(int bottomMargin, int leftMargin) {
        receiverLocalVideoHolder.setBottomAndLeftMargin(bottomMargin, leftMargin);
        mVideoViewTouchHolder.setBottomAndLeftMargin(bottomMargin, leftMargin);
    }

    public int getPortraitTop() {
        int portraitTop = mVideoViewTouchHolder.getPortraitTop();
        return portraitTop;
    }

    public int getPortraitLeft() {
        int portraitLeft = mVideoViewTouchHolder.getPortraitLeft();
        return portraitLeft;
    }

    public void setPortraitLeftAndTop(int portraitLeft, int portraitTop) {
        mVideoViewTouchHolder.setPortraitLeftAndTop(portraitLeft, portraitTop);
    }

    @Override
    public void onDestroy() {
        receiverLocalVideoHolder.getlocalTextureVideoView();
        mNoAvTimer.releaseNoAvTimer();
    }

    @Override
    public IVideoIndication getVideoView() {
        IVideoIndication videoIndication;
        // Returns the same view that showVideoView makes visible, so RTLive renders into the view
        // the user sees.
        if (!isHardwareDecode()) {
            videoIndication = mVideoView;
        } else {
            videoIndication = mHardAutoDecodeView;
        }
        return videoIndication;
    }

    public void renderDefault() {
        mVideoView.renderDefault();
        mHardAutoDecodeView.renderDefault();
    }

    @Override
    public void setHardwareDecode(boolean isHardwareDecode) {
        // The choice is stored first, and RTLive is then given isHardwareDecode() and the matching
        // view from getVideoView, in that order, so the renderer and the visible view agree.
        GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", isHardwareDecode);
        RTLive.getIns().setHardwareDecode(isHardwareDecode());
        RTLive.getIns().setVideoView(getVideoView());
        if (isHardwareDecode()) {
            mHardAutoDecodeView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        }
        // After a decoder switch, the next frame is treated as the first again, which re-evaluates
        // the loading indicator.
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    @Override
    public void layout(RelativeLayout.LayoutParams rlp) {
        super.layout(rlp);
        // The video view is shown 50 ms after the new layout is applied, so showVideoView copies
        // the root size as it is at that later point.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showVideoView(true);
            }
        }, 50);
    }

    @Override
    public void show(boolean bShow) {
        GenseeLog.d(TAG, "show isShow = " + bShow);
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // The panel stays visible even when hidden is requested if full screen with the small-view
        // flag is active. Example: show(false) in that mode still shows it.
        boolean bRealShow = bShow || (((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW));
        super.show(bRealShow);
        showVideoView(bRealShow);
    }

    public void onFullScreenSmallView(boolean bSmall) {
        if (bSmall) {
            show(true);
            // The small window is placed before the right-side controls appear and the open-small
            // button is hidden, since the small view is already open.
            positionSmallVideoView();
            mSmallHolder.setRlScreenRightVisibility(true);
            setImgOpenSmallVisible(false);
            // If the user had switched the video off, the small full-screen window forces it on
            // and records this in bFullScreenDisplay.
            if (mBottomVdBarHolder.isVideoSwitchSelected()) {
                bFullScreenDisplay = true;
                RTLive.getIns().displayVideo();
                mRightVdBarHolder.showAudioDefView(false);
            }
        } else {
            show(false);
            mSmallHolder.setRlScreenRightVisibility(false);
        }
        // The multi-video button is offered only outside the small view.
        setMultiVideoShowBtn(!bSmall);
        ((LiveAcitivity) getContext()).videoNetDisconnectVisible(bSmall);
    }

    @Override
    public void showLinDocLoadNetDisconnected() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // The network-disconnected hint is shown only for full-screen doc mode with the small view
        // open and no show-video flag, and only when offline.
        boolean bDocFullScreen = (((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN)
                && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW));
        if (((LiveAcitivity) getContext()).isNoNet() && bDocFullScreen) {
            ((LiveAcitivity) getContext()).videoNetDisconnectVisible(true);
        }
    }

    @Override
    public void dismissOwnBtn() {
        mRightVdBarHolder.dismissOwnBtn();
        mBottomVdBarHolder.dismissOwnBtn();
        mSmallHolder.dismissOpenSmallOwnBtn();
    }

    @Override
    public void onVideoViewSingleClick() {
        mRightVdBarHolder.showFloatBtns();
        mBottomVdBarHolder.showFloatBtns();
        mSmallHolder.showOpenSmallFloatBtns();
        ((LiveAcitivity) getContext()).dismissDocFloatButtons();
    }

    @Override
    public void onVideoViewDoubleClick() {
        if (!RTLive.getIns().isSelfVideoActiveId()) {
            // Only when the local user is not the active video; the last-switch time is kept in
            // mRightVdBarHolder.nLastTime, and the check compares against that shared value.
            Calendar c = Calendar.getInstance();
            long nCurTime = c.getTimeInMillis();
            // 两次切换至少间隔 500 毫秒
            if (nCurTime - mRightVdBarHolder.nLastTime >= 500L) {
                onSwitchToFullScreen();
                mRightVdBarHolder.nLastTime = nCurTime;
            }
        }
    }

    public void onVideoEnd() {
        bHaveVideoData = false;
    }

    /**
     * A video start counts as an AV notification, refreshes the switch buttons and the loading
     * state, and paints the default image until frames arrive.
     */
    public void onVideoStart() {
        bReceiverAVNotify = true;
        switchVideoSomeStatus();
        renderDefault();
    }

    @Override
    public void onBarrageEnabel(boolean enabe) {
        if (mRightVdBarHolder != null) {
            mRightVdBarHolder.onBarrageEnabel(enabe);
        }
    }

    @Override
    public void onDashangEnable(boolean enable) {
        if (mRightVdBarHolder != null) {
            mRightVdBarHolder.onDashangEnable(enable);
        }
    }

    @Override
    public void onVideoSwitchClick(final View view) {
        // Clicks are ignored while reconnecting, so the RTLive display state is not changed
        // mid-reconnect.
        if (RTLive.getIns().isReconnecting()) {
            return;
        }
        // A selected switch means the remote video is hidden; clicking toggles it. Hiding also
        // paints the default image and resets bHaveVideoData, so showing it again waits for a
        // fresh frame.
        if (view.isSelected()) {
            GenseeLog.i(TAG, "onVideoSwitchClick displayVideo");
            view.setSelected(false);
            RTLive.getIns().displayVideo();
            bVideoSwitchClicke = false;
        } else {
            GenseeLog.i(TAG, "onVideoSwitchClick unDisplayVideo");
            view.setSelected(true);
            RTLive.getIns().unDisplayVideo();
            renderDefault();
            mRightVdBarHolder.showAudioDefView(view.isSelected());
            bVideoSwitchClicke = true;
            bHaveVideoData = false;
        }
        _processHaveAudioOpen();
    }

    @Override
    public void onLocalVideoSwitchClick(final View view) {
        // Selected means the camera is closed: clicking opens it, hides the remote view and shows
        // the camera switch; otherwise the camera closes and both local buttons are hidden.
        if (view.isSelected()) {
            view.setSelected(false);
            switchVideoView(true);
            RTLive.getIns().videoOpenCamera();
            mBottomVdBarHolder.showCameraSwitchBtn(true);
        } else {
            view.setSelected(true);
            RTLive.getIns().videoCloseCamera();
            mBottomVdBarHolder.showCameraSwitchBtn(false);
            mBottomVdBarHolder.showLocalVideoSwitchBtn(false);
            switchVideoSomeStatus();
        }
        mRightVdBarHolder.onLocalVideoSwitchClick(view);
    }

    @Override
    public void onCameraSwitchClick(final View view) {
        if (null != receiverLocalVideoHolder) {
            receiverLocalVideoHolder.doCameraSwitch();
        }
    }

    @Override
    public void onAsBegin() {
        otherBegin();
    }

    @Override
    public void onLodBegin() {
        otherBegin();
    }

    @Override
    public void onMicOpen() {
    }

    @Override
    public void onRoomReconnect() {
        showVideoDefTxt(false);
        showVideoSwitchBtn(false);

        mRightVdBarHolder.showAudioDefView(false);
        processLoadingView(true);
        bReceiverAVNotify = false;
        mNoAvTimer.releaseNoAvTimer();
    }

    @Override
    public void onAsEnd() {
        otherEnd();
    }

    @Override
    public void onLodEnd() {
        otherEnd();
    }

    @Override
    public void onRoomJoinSuccess() {
        showVideoDefTxt(true);
        mBottomVdBarHolder.showAttendeeButtons();
        setReceiverLocalTextureVideoView();
        switchVideoView(false);
        switchVideoSomeStatus();
        // A stored value of 1 re-opens the camera or microphone automatically after joining.
        if (GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") == 1) {
            RTLive.getIns().videoOpenCamera();
        }

        if (GLiveSharePreferences.getIns().getInt("MIC_STATUS") == 1) {
            RTLive.getIns().audioOpenMic();
        }
    }

    public void switchVideoSomeStatus() {
        if (RTLive.getIns().haveVideo()) {
            // In full-screen mode the video switch is always hidden; otherwise it is shown unless
            // the local user is the active video with no AS or LOD playing.
            if ((((LiveAcitivity) getContext()).getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
                mBottomVdBarHolder.showVideoSwitchBtn(false);
            } else {
                mBottomVdBarHolder
                        .showVideoSwitchBtn((!RTLive.getIns()
                                .isSelfVideoActiveId() || RTLive.getIns()
                                .isAsPlaying() || RTLive.getIns()
                                .isLodPlaying()));
            }
        } else {
            if (RTLive.getIns().haveVideo()) {
                return;
            }

            showVideoSwitchBtn(false);
        }
        _processHaveAudioOpen();
    }

    private void showVideoSwitchBtn(boolean flag) {
        mBottomVdBarHolder.showVideoSwitchBtn(flag);
    }

    private void setReceiverLocalTextureVideoView() {
        // RTLive's local texture view is cleared before the local holder installs its own.
        RTLive.getIns().setLocalTextureVideoView(null);
        if (null != receiverLocalVideoHolder) {
            receiverLocalVideoHolder.setLocalTextureVideoView();
        }
    }

    private void showVideoDefTxt(boolean bShow) {
        txtVideoDef.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // The preview is detached from every parent on stop; onResume rebuilds its placement from
        // the RTLive state.
        bResume.set(false);
        rlActived.removeAllViews();
        receiverLocalVideoHolder.removeView();
    }

    @Override
    public void onResume() {
        bResume.set(true);
        // Placement on resume: camera on and self active during AS or LOD parks it at 1×1 in
        // rlActived; self active otherwise runs activedSelf(true); camera on but not active runs
        // activedSelf(false); camera off restores the view at 1×1.
        if (RTLive.getIns().isVideoCameraOpen()) {
            if (RTLive.getIns().isSelfVideoActiveId()) {
                if (RTLive.getIns().isAsPlaying()
                        || RTLive.getIns().isLodPlaying()) {
                    View rootView = receiverLocalVideoHolder.getRootView();
                    if (rootView.getParent() != null) {
                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                    }

                    rlActived.addView(rootView,
                            new RelativeLayout.LayoutParams(
                                    1,
                                    1));
                } else {
                    activedSelf(true);
                }
            } else {
                activedSelf(false);
            }
        } else {
            receiverLocalVideoHolder.restoreView();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) receiverLocalVideoHolder.getRootView().getLayoutParams();
            layoutParams.width = 1;
            layoutParams.height = 1;
            receiverLocalVideoHolder.getRootView().setLayoutParams(layoutParams);
        }

        // Forces the first frame after resume to refresh the loading state.
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    @Override
    public void onNoAvTimerTimeout() {
        // On timeout the session counts as notified, so loading is replaced by the audio
        // placeholder and the timer is released.
        post(new Runnable() {
            @Override
            public void run() {
                bReceiverAVNotify = true;
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(true);
                mNoAvTimer.releaseNoAvTimer();
            }
        });
    }

    @Override
    public void onShowInputDialog() {
        ((LiveAcitivity) getContext()).showInputDialog();
    }

    @Override
    public void onContentSwitchClick() {
        mRightVdBarHolder.getListener().onFullContentSwitch(1);
    }

    @Override
    public void onShowDanmu(boolean show) {
        ((LiveAcitivity) getContext()).showDanmaku(show);
    }

    @Override
    public void onLocalVideoClose() {
        post(new Runnable() {
            @Override
            public void run() {

            }
        });

        // Hiding the preview is skipped while not resumed, since onStop has already detached it.
        if (!bResume.get()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                receiverLocalVideoHolder.show(false);
            }
        });
    }

    @Override
    public void onLocalVideoOpen() {
        if (!bResume.get()) {
            return;
        }
        receiverLocalVideoHolder.onVideoOpen();
    }

    @Override
    public void onReceiveVideoData(final byte[] data, int nSize, int nWidth) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only the first frame after a reset is acted on, and none while the user has
                // hidden the video; with hardware decoding, frames that fail isIFrame are skipped
                // until one passes.
                if (!(bHaveVideoData || bVideoSwitchClicke)) {
                    if (isHardwareDecode()) {//硬解时等到关键帧数据再处理
                        if (!isIFrame(data)) {
                            return;
                        }
                    }
                    processLoadingView(false);
                    bHaveVideoData = true;
                    _processHaveAudioOpen();
                }
            }
        });
    }

    /**
     * 通过判断byte[]的内容，得到是否为I帧
     */
    private boolean isIFrame(byte[] data) {
        // Takes the low five bits of the fifth byte and accepts only the two listed values; data
        // must hold at least five bytes.
        int b = (int) (data[4] & 0x1F);
        if (b == 0x07 || b == 0x08) {
            //是有意义的帧
            return true;
        }
        return false;
    }

    @Override
    public void onScreenSizeChange() {
        post(new Runnable() {
            @Override
            public void run() {
                int uiMode = ((LiveAcitivity) getContext()).getUIMode();
                // Repositioning runs only when the small view is open and the show-video flag is
                // clear, i.e. while the video floats as the small window.
                boolean bOpenSmall = ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO)
                        && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW);

                if (bOpenSmall) {
                    mVideoViewTouchHolder.onScreenSizeChange();
                    positionSmallVideoView();
                }
            }
        });
    }

    @Override
    public void onFullScreenSmallMoveTo(int l, int t) {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // Dragging the small window changes the root's left and top margins only in small-view
        // mode; in show-video mode moves are ignored.
        if ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
            return;
        }

        if ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.leftMargin = l;
            layoutParams.topMargin = t;
            rootView.setLayoutParams(layoutParams);
        }
    }

    private void positionSmallVideoView() {
        int smallWidth = GenseeUtils.getWidth3to10Rate(getContext());
        // The small window keeps 16:9; for example a width of 320 gives height 320*9/16 = 180, and
        // its position comes from the touch holder's stored portrait coordinates.
        int smallHeight = smallWidth * 9 / 16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = smallWidth;
        layoutParams.height = smallHeight;
        layoutParams.topMargin = getPortraitTop();
        layoutParams.leftMargin = getPortraitLeft();
        layout(layoutParams);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (null != mVideoViewTouchHolder) {
            mVideoViewTouchHolder.layoutRestore(bundle);
        }
    }

    @Override
    public void onSaveInstence(Bundle bundle) {
        super.onSaveInstence(bundle);
        // The touch holder saves its own position data in the same bundle that
        // onRestoreInstanceState later passes to layoutRestore.
        mVideoViewTouchHolder.onSaveInstence(bundle);
    }

    /**
     * 多人流模式下设置多人流显示按钮
     */
    public void setMultiVideoShowBtn(boolean show) {
        // Visible only if show is true and VideosManager reports someone on ask.
        tvShowMultiVideo.setVisibility(show && VideosManager.getInstance().isSomeoneOnAsk() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.videoLayout) {
            mRightVdBarHolder.showFloatBtns();
            mBottomVdBarHolder.showFloatBtns();
            mSmallHolder.showOpenSmallFloatBtns();
        } else if (id == R.id.tvShowMultiVideo) {
            // Shows the other videos and clears the hide-at-fullscreen setting before switching
            // the layout.
            VideosManager.getInstance().displayVideos();
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            showMultiVideoAtFullscreen(true);
        }
    }

    public void showMultiVideoAtFullscreen(boolean show) {
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreenInternal(llVideoLayoutRoot, rlReceiverVideoContent, rlMultiVideoTmp, tvShowMultiVideo, show);
        }
    }

    @Override
    public void updateHand(String s, boolean b) {
        mRightVdBarHolder.updateHand(s, b);
        mBottomVdBarHolder.updateHand(s, b);
    }

    public void updateStatus(int status) {
        // Any non-zero status selects the audio default image; zero deselects it.
        mRightVdBarHolder.setImgAudoiDefViewSelect(status != 0);
    }

    public void videoUnDisplay() {
        // Repaints the default image only when the user hid the video with the switch.
        if (bVideoSwitchClicke) {
            renderDefault();
        }
    }

}
