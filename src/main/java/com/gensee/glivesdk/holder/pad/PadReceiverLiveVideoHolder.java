/*
 * Drives the receiver video panel of the pad layout. It picks a software or hardware-decode render
 * view, resizes the panel between normal, full-screen and floating small-window layouts, and
 * decides whether a loading indicator or an audio-only placeholder shows. Engine callbacks (video
 * data, user audio, shared-screen and playback start or end, local camera open or close) are
 * mostly queued through post and end in _processHaveAudioOpen. That method reads the audio id
 * list, the engine's video state and the flags bHaveVideoData, bReceiverAVNotify and
 * bFullScreenDisplay. The local preview holder and mic holder are set from outside; onResume and
 * onStop bracket when the local preview may be attached.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverVdBarHolder;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.util.NoAvTimer;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSVideoViewEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance is the listener for the bar, touch, engine video, small-window and no-audio-video
 * timer callbacks; initComp registers it with each source.
 */
public class PadReceiverLiveVideoHolder extends AbstractLiveVideoHolder implements
        PadVideoReceiverVdBarHolder.OnPadReceiverVideoBarListener, VideoViewTouchHolder.OnVideoViewTouchListener,
        RTLive.OnReceiverVideoListener,
        PadVideoViewTouchHolder.OnPadFullScreenSmallListener,
        NoAvTimer.OnNoAvTimerListener {
    protected static final String TAG = "PadReceiverLiveVideoHolder";
    /**
     * Injected by setReceiverLocalVideoHolder and used without a null check in onStop, onDestroy,
     * setMicVisible, onLevel and several layout paths, so it must be set before those run.
     */
    private PadReceiverLocalVideoHolder receiverLocalVideoHolder;
    /**
     * Touch listener of mRlAllVideoView; it reports single and double clicks and small-window
     * moves back to this holder.
     */
    private PadVideoViewTouchHolder mVideoViewTouchHolder;
    //所有显示RlVideoView
    private RelativeLayout mRlAllVideoView;
    //视频显示内容View
    private GSVideoViewEx mVideoView;
    // 视频默认界面的TextView
    private View txtVideoDef;
    /**
     * Set true in onResume and false in onStop; local-video open and close and activedSelf skip
     * their preview work while it is false.
     */
    private AtomicBoolean bResume = new AtomicBoolean(false);
    /**
     * True once the first usable video buffer arrived; cleared on video end, resume, decoder
     * change and when the viewer turns video off, so the next buffer runs the first-frame path
     * again.
     */
    private boolean bHaveVideoData = false;
    /**
     * True while remote video is displayed inside the floating small window although the viewer
     * switched it off; processSmallVideoViewSwitch undoes that display and clears it.
     */
    private boolean bFullScreenDisplay = false;
    /**
     * True after the viewer turned remote video off; while true, onReceiveVideoData leaves the
     * loading state alone and videoUnDisplay repaints the default image.
     */
    private boolean bVideoSwitchClicke = false;

    /**
     * Owns the float buttons, switch buttons, loading view and audio-only placeholder; most
     * visible changes in this class go through it.
     */
    private PadVideoReceiverVdBarHolder mVdBarHolder;
    //本地视频居中RelativeLayout
    private RelativeLayout rlActived;
    /**
     * Ids of users whose audio or web audio is open, with no duplicates because onUserAudio checks
     * contains before adding; a non-empty list means audio is present.
     */
    private List<Long> audioOpenList;
    // 麦克风
    private PadMicHolder mPadMicHolder;
    /**
     * Only one of this view and mVideoView is visible at a time, chosen by isHardwareDecode.
     */
    private GSAudoDecodeViewEx mHardAutoDecodeView;
    /**
     * Shown only in the floating small window; clicking it asks the pad listener to leave that
     * mode.
     */
    private ImageView ivFullScreenSmallClose;
    /**
     * Runs while neither audio nor video is known; on timeout the loading view gives way to the
     * audio-only placeholder.
     */
    private NoAvTimer mNoAvTimer;
    //音视频通知标志位
    private boolean bReceiverAVNotify = false;

    public PadReceiverLiveVideoHolder(View root, Object dvo) {
        super(root, dvo);
    }

    @Override
    protected void initComp(Object dvo) {
        super.initComp(dvo);
        audioOpenList = new ArrayList<>();

        mRlAllVideoView = (RelativeLayout) findViewById(R.id.rlVideoView);
        mHardAutoDecodeView = (GSAudoDecodeViewEx) findViewById(R.id.gsHardDecodeView);
        // Center crop is the normal-screen mode; showFullScreen switches both views to RM_ADPT_XY
        // and showNormalScreen switches them back.
        mHardAutoDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        mHardAutoDecodeView.setDefaultImg(R.drawable.ic_pad_no_video_def);
        mVideoView = (GSVideoViewEx) findViewById(R.id.videoView);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        mVideoView.setDefColor(getContext().getResources().getColor(R.color.gl_pad_multi_video_color_default));
        // Paints the no-video image up front so the panel is not blank before the first frame;
        // renderDefault repeats these steps later.
        mVideoView.renderDrawble(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
        txtVideoDef = findViewById(R.id.txtVideoDef);

        mRlAllVideoView.setLongClickable(true);
        showVideoDefTxt(false);

        // Built on the same root and data object; it handles touches for the whole video area once
        // set as the touch listener of mRlAllVideoView.
        mVideoViewTouchHolder = new PadVideoViewTouchHolder(rootView, dvo);
        mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
        mVideoViewTouchHolder.setOnPadFullScreenSmallListener(this);
        mRlAllVideoView.setOnTouchListener(mVideoViewTouchHolder);

        // The bar holder gets null data; its click listener arrives later through setVDListener,
        // so getListener() returns null until then, which isTouch checks for.
        mVdBarHolder = new PadVideoReceiverVdBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);

        rlActived = (RelativeLayout) findViewById(R.id.actived_rl);

        // Registers this holder for incoming video buffers and video events from the engine
        // singleton.
        RTLive.getIns().setOnReceiverVideoListener(this);

        ivFullScreenSmallClose = (ImageView) findViewById(R.id.iv_fullscreen_small);
        ivFullScreenSmallClose.setOnClickListener(this);
        mNoAvTimer = new NoAvTimer();
        mNoAvTimer.setOnNoAvTimerListener(this);
    }

    @Override
    protected void initData(Object dvo) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the video layout reveals the float buttons; the small-window close button
        // leaves small-window mode.
        if (id == R.id.videoLayout) {
            mVdBarHolder.showFloatBtns();
        } else if (id == R.id.iv_fullscreen_small) {
            fullScreenSmallClose();
        }
    }

    /**
     * Only a pad listener handles this request; a plain IVDClickListener gets nothing.
     * onOpenDocClick makes the same call with 2 and true.
     */
    private void fullScreenSmallClose() {
        IVDClickListener listener = mVdBarHolder.getListener();
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(1, false);
        }
    }

    public void initSmallPosition() {
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.initPosition();
        }
    }

    /**
     * Repaints the default image only when the viewer has turned video off; otherwise the current
     * picture stays.
     */
    public void videoUnDisplay() {
        if (bVideoSwitchClicke) {
            renderDefault();
        }
    }

    /**
     * Uses receiverLocalVideoHolder without a check, so setReceiverLocalVideoHolder must have run
     * first.
     */
    public void initReceiverLocalPosition() {
        receiverLocalVideoHolder.initDefaultPosition();
    }

    /**
     * Resets both render targets, not only the visible one, so a later decoder switch also starts
     * from the no-video image.
     */
    public void renderDefault() {
        mVideoView.renderDefault();
        mVideoView.renderDrawble(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
        mHardAutoDecodeView.renderDefault();
    }

    /**
     * 根据音视频状态处理加载视图和默认视图
     */
    private void _processHaveAudioOpen() {
        // The checks run in order. Audio without video shows the placeholder. With neither,
        // loading shows until an audio or video notice arrives or the timer runs out. With no
        // frame yet and the user not the active video, loading shows unless video is turned off.
        // Otherwise loading hides, and the placeholder shows only when video is off and not
        // displayed in the small window.
        if (isAudioOpen() && !RTLive.getIns().haveVideo()) {
            processLoadingView(false);
            mVdBarHolder.showAudioDefView(true);
        } else {
            if (!isAudioOpen() && !RTLive.getIns().haveVideo()) {
                // bReceiverAVNotify is set by a user audio event, video start or timer timeout;
                // once set, this branch stops waiting and shows the placeholder.
                if (!bReceiverAVNotify) {
                    // If the timer has already run out, loading stops; otherwise loading stays up
                    // and the timer is started, but only once the room is joined.
                    if (mNoAvTimer.isbNeedNoAvTimer() && mNoAvTimer.isbNoAvTimerStop()) {
                        processLoadingView(false);
                        mVdBarHolder.showAudioDefView(true);
                    } else {
                        processLoadingView(true);
                        mVdBarHolder.showAudioDefView(false);
                    }
                    if (RTLive.getIns().isJoin()) {
                        mNoAvTimer.startNoAvTimer();
                    }
                } else {
                    processLoadingView(false);
                    mVdBarHolder.showAudioDefView(true);
                }
                // Returns early so the timer started above is not released by the last line.
                return;
            } else if (!bHaveVideoData && !RTLive.getIns().isSelfVideoActiveId()) {
                // Example: switch selected (video off) gives loading false and placeholder true;
                // switch not selected gives loading true and placeholder false.
                processLoadingView(!mVdBarHolder.isVideoSwitchSelected());
                mVdBarHolder.showAudioDefView(mVdBarHolder.isVideoSwitchSelected());
            } else {
                processLoadingView(false);
                // Example: switch selected and bFullScreenDisplay true gives no placeholder
                // because video is shown in the small window; switch not selected always gives
                // none.
                mVdBarHolder.showAudioDefView(!mVdBarHolder.isVideoSwitchSelected() ? false : !bFullScreenDisplay);
            }
        }
        // Any state with audio or video that reaches here stops the no-audio-video timer.
        mNoAvTimer.releaseNoAvTimer();
    }

    private boolean isAudioOpen() {
        return audioOpenList.size() > 0;
    }

    /**
     * @param isShowLoadingView
     * @Description 是否显示加载视图
     */
    private void processLoadingView(boolean isShowLoadingView) {
        // The context is cast to PadReceiverActivity, so this holder only works inside that
        // activity; the bar's default view and the activity's progress bar always toggle together.
        this.mVdBarHolder.showDefView(isShowLoadingView);
        ((PadReceiverActivity) getContext()).showLinLoadPbView(isShowLoadingView);
    }

    /**
     * 如果小窗显示在部分布局的上边导致查看文档时将其显示在最上边
     */
    private void processSmallPosition() {
        // RelativeLayout children draw in index order, so the video root must come after relLeft
        // to draw over it. Example: video at 1, relLeft at 3; removing the video moves relLeft to
        // 2, and adding at 3 places the video right after it. If relLeft is missing, indexDoc is
        // -1 and nothing moves.
        if (rootView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            View position = parent.findViewById(R.id.relLeft);
            int indexDoc = parent.indexOfChild(position);
            int indexVd = parent.indexOfChild(rootView);
            if (indexVd <= indexDoc) {
                parent.removeView(rootView);
                parent.addView(rootView, indexDoc);
            }
        }
    }

    /**
     * 当前为小窗模式监听开关,如果视频为打开状态则收回到小窗
     */
    private void processSmallVideoViewSwitch() {
        // Acts only while video is displayed in the small window and the switch says off: display
        // stops, the flag clears and the placeholder returns.
        if (bFullScreenDisplay && mVdBarHolder.isVideoSwitchSelected()) {
            RTLive.getIns().unDisplayVideo();
            bFullScreenDisplay = false;
            mVdBarHolder.showAudioDefView(true);
        }
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
    }


    @Override
    public void onVideoViewSingleClick() {
        mVdBarHolder.showFloatBtns();
        ((PadReceiverActivity) getContext()).dismissDocFloatButtons();
    }

    @Override
    public void onVideoViewDoubleClick() {
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis();
        // Debounces with the bar's nLastTime. Example: last switch at 10000 ms, now 10300 gives
        // 300, below 500, so it is ignored; at 10600 the gap is 600, so it switches and stores
        // 10600.
        if ((nowTime - mVdBarHolder.nLastTime) >= 500L) {
            onSwitchToFullScreen();
            mVdBarHolder.nLastTime = nowTime;
        }
    }

    @Override
    public boolean isTouch() {
        // Touch is allowed only when the UI mode has both the full-screen and
        // full-screen-show-video bits; with no listener yet, the answer is false.
        IVDClickListener listener = mVdBarHolder.getListener();
        if (listener == null) {
            return false;
        }

        // This reads the mode from the bar listener, while isMove and the other mode checks read
        // it from the activity.
        int uimode = mVdBarHolder.getListener().getUIMode();
        if ((uimode & TopFloatHolder.UI_FULLSCREEN) != TopFloatHolder.UI_FULLSCREEN) {
            return false;
        }
        if ((uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isMove() {
        // True when the full-screen bit is set and the show-video bit is clear;
        // onFullScreenSmallMoveTo additionally needs the small-view bit before it moves anything.
        int uimode = ((PadReceiverActivity) getContext()).getUIMode();
        return (uimode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN && (uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO;
    }

    @Override
    public void setOrientation(int orientation) {
        // Each holder is null-checked, so this may run before either is ready.
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.setOrientation(orientation);
        }
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.setOrientation(orientation);
        }
    }

    /**
     * when no av timer timeout
     */
    @Override
    public void onNoAvTimerTimeout() {
        // The timeout is handled through post before views change. Setting bReceiverAVNotify makes
        // later _processHaveAudioOpen passes show the placeholder instead of restarting loading.
        post(new Runnable() {
            @Override
            public void run() {
                bReceiverAVNotify = true;
                processLoadingView(false);
                mVdBarHolder.showAudioDefView(true);
                mNoAvTimer.releaseNoAvTimer();
            }
        });
    }

    @Override
    public IVideoIndication getVideoView() {
        // setHardwareDecode hands this result to the engine, so it must match the view made
        // visible there.
        if (!isHardwareDecode()) {
            return mVideoView;
        } else {
            return mHardAutoDecodeView;
        }
    }

    @Override
    public void layout(RelativeLayout.LayoutParams params) {
        super.layout(params);
        // showVideoView runs 50 ms after the new params are applied and copies rootView's width
        // and height into the inner container at that time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showVideoView(true);
            }
        }, 50);
    }

    @Override
    public void onRoomJoinSuccess() {
        // The local texture view is set before any camera opens, the remote views are shown, and
        // switch and loading state are refreshed before the stored camera and mic choices apply.
        showVideoDefTxt(true);
        mVdBarHolder.showAttendeeButtons();
        setReceiverLocalTextureVideoView();
        switchVideoView(false);
        switchVideoSomeStatus();
        // Only a stored value of 1 opens a device; any other value leaves it closed.
        boolean openVideo = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") == 1;
        boolean openAudio = GLiveSharePreferences.getIns().getInt("MIC_STATUS") == 1;
        // The prompt or message appears only when both devices are wanted and both permissions are
        // denied; with only one denied, nothing is prompted here.
        if (openVideo && openAudio && PermissionUtils.isCameraPermissionDenied(getContext()) && PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
            // If camera permission was requested before, a message is shown instead of asking
            // again.
            if (PermissionUtils.isCameraPermissionRequested()) {
                ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
            } else {
                PermissionsHelper.requestCameraAndAudioPermission((BaseActivity) getActivity(), receiverLocalVideoHolder.getlocalTextureVideoView());
            }
        }
        // Camera and mic open whether or not the permission step above ran.
        if (openVideo) {
            RTLive.getIns().videoOpenCamera();
        }
        if (openAudio) {
            RTLive.getIns().audioOpenMic();
        }
    }

    @Override
    public void onRoomReconnect() {
        // A reconnect returns to loading and clears bReceiverAVNotify and the timer, so the
        // no-audio-video wait starts over when state is recomputed.
        showVideoDefTxt(false);
        showVideoSwitchBtn(false);
        mVdBarHolder.showAudioDefView(false);
        processLoadingView(true);
        bReceiverAVNotify = false;
        mNoAvTimer.releaseNoAvTimer();
    }

    @Override
    public void onFullScreenSmallMoveTo(int lf, int top) {
        int uimode = ((PadReceiverActivity) getContext()).getUIMode();
        // Moves apply only in the small view with the show-video bit clear. A zero value removes
        // ALIGN_PARENT_RIGHT so left and top margins place the window; e.g. lf 120 and top 80 put
        // its corner 120 by 80 pixels into the parent.
        if ((uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO && (uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.leftMargin = lf;
            layoutParams.topMargin = top;
            layoutParams.rightMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            rootView.setLayoutParams(layoutParams);
        }
    }

    public void onFullScreenSmallView(boolean smallView) {
        if (smallView) {
            if (rootView.getParent() != null) {
                processSmallPosition();
            }
            show(true);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            // The small window is a fifth of the longer screen side wide and three quarters of
            // that high; e.g. 1920 by 1200 gives width 384 and height 288.
            int maxMetrics = (width < height) ? height : width;
            int mintW = (int) ((double) maxMetrics * 0.2);
            int mintH = mintW * 3 / 4;
            RelativeLayout.LayoutParams vdLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            vdLayoutParams.width = mintW;
            vdLayoutParams.height = mintH;
            // The position comes from the touch holder's portrait top and left.
            vdLayoutParams.topMargin = mVideoViewTouchHolder.getPortraitTop();
            vdLayoutParams.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
            vdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            ivFullScreenSmallClose.setVisibility(View.VISIBLE);
            layout(vdLayoutParams);
            // A selected switch means video is off, yet the engine is asked to display it inside
            // the small window; bFullScreenDisplay records this so processSmallVideoViewSwitch can
            // undo it.
            if (mVdBarHolder.isVideoSwitchSelected()) {
                bFullScreenDisplay = true;
                RTLive.getIns().displayVideo();
                mVdBarHolder.showAudioDefView(false);
            }

        } else {
            // show() may turn this hide back into a show while the UI mode still has the
            // full-screen and small-view bits.
            show(false);
            ivFullScreenSmallClose.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSwitchToFullScreen() {
        mVdBarHolder.getListener().onSwitchToFull(1);
    }

    @Override
    public void onContentSwitchClick() {
        mVdBarHolder.getListener().onFullContentSwitch(1);
        // After the content swap, any video displayed only for the small window is turned off
        // again.
        processSmallVideoViewSwitch();
    }

    @Override
    public void onShowDanmu(boolean isChecked) {
        ((PadReceiverActivity) getContext()).showDanmaku(isChecked);
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
    }

    @Override
    public void onShowInputDialog() {
        ((PadReceiverActivity) getContext()).showInputDialog();
    }

    @Override
    public void onOpenDocClick(View v) {
        IVDClickListener listener = mVdBarHolder.getListener();
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(2, true);
        }
    }

    @Override
    public void onShowFloatTitle(int type) {
        mVdBarHolder.getListener().onFloatBtnShow(1, type);
    }

    @Override
    public void onDashangEnable(boolean onDashangEnable) {

    }

    @Override
    public void onBarrageEnabel(boolean onBarrageEnabel) {
        if (mVdBarHolder != null) {
            mVdBarHolder.onBarrageEnabel(onBarrageEnabel);
        }
    }

    @Override
    public void onCameraSwitchClick(View view) {
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.doCameraSwitch();
        }
    }

    @Override
    public void onLocalVideoSwitchClick(View v) {
        // Selected means the local camera is off. Clicking then opens it and shows the camera
        // switch; otherwise the camera closes, both local buttons hide and the switch state is
        // recomputed. The bar holder is told last, so it sees the new selection.
        if (v.isSelected()) {
            v.setSelected(false);
            switchVideoView(true);
            RTLive.getIns().videoOpenCamera();
            mVdBarHolder.showCameraSwitchBtn(true);
        } else {
            v.setSelected(true);
            RTLive.getIns().videoCloseCamera();
            mVdBarHolder.showCameraSwitchBtn(false);
            mVdBarHolder.showLocalVideoSwitchBtn(false);
            switchVideoSomeStatus();
        }
        mVdBarHolder.onLocalVideoSwitchClick(v);
    }

    @Override
    public void onVideoSwitchClick(View view) {
        // Clicks during a reconnect are dropped; onRoomReconnect hides the switch meanwhile.
        if (RTLive.getIns().isReconnecting()) {
            return;
        }
        // Selected means video is off. Turning it off repaints the default image and clears
        // bHaveVideoData; turning it back on clears bVideoSwitchClicke, so the next usable buffer
        // hides loading again.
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
            mVdBarHolder.showAudioDefView(view.isSelected());
            bVideoSwitchClicke = true;
            bHaveVideoData = false;
        }
        _processHaveAudioOpen();
    }

    public void onLocalVideoClose() {
        // The position reset is queued even while paused; hiding the preview and the mic update
        // wait until resumed.
        post(new Runnable() {
            @Override
            public void run() {
                receiverLocalVideoHolder.initDefaultPosition();
            }
        });
        if (!bResume.get()) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                receiverLocalVideoHolder.show(false);
                //MicStatus
                setMicVisible();
            }
        });

    }

    /**
     * onVideoOpen runs on the calling thread; only the mic update is queued.
     */
    public void onLocalVideoOpen() {
        if (!bResume.get()) {
            return;
        }
        receiverLocalVideoHolder.onVideoOpen();
        post(new Runnable() {
            @Override
            public void run() {
                setMicVisible();
            }
        });
    }

    @Override
    public void onMicOpen() {
        setMicVisible();
    }

    public void onMicClose() {
        setMicVisible();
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
    public void onAsBegin() {
        otherBegin();
    }

    @Override
    public void onLodBegin() {
        otherBegin();
    }

    /**
     * Shared screen or playback start hides the local preview and applies the non-self button set;
     * otherEnd shows it again and restores the self layout when the user is the active video.
     */
    private void otherBegin() {
        post(new Runnable() {
            @Override
            public void run() {
                if (receiverLocalVideoHolder != null) {
                    receiverLocalVideoHolder.show(false);
                }
                selfUnActivedStatus();
            }
        });
    }

    /**
     * Ending restores the preview and, for the active user, the full self layout through
     * activedSelf(true).
     */
    private void otherEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (receiverLocalVideoHolder != null) {
                    receiverLocalVideoHolder.show(true);
                }
                if (RTLive.getIns().isSelfVideoActiveId()) {
                    activedSelf(true);
                }
            }
        });
    }

    @Override
    public void onUserAudio(UserInfo info) {
        // Keeps audioOpenList in step with each user's flags and recomputes only when the list
        // changes: a listed user leaves when web audio and open audio are both false, and an
        // unlisted user joins when either is true. Each add also counts as an audio notice.
        if (audioOpenList.contains(info.getId())) {
            if (!info.IsWebAudio() && !info.IsAudioOpen()) {
                // Boxed to Long so List.remove(Object) is chosen instead of remove(int index).
                audioOpenList.remove(Long.valueOf(info.getId()));
            } else {
                return;
            }
        } else {
            if (info.IsWebAudio() || info.IsAudioOpen()) {
                bReceiverAVNotify = true;
                audioOpenList.add(Long.valueOf(info.getId()));
            } else {
                return;
            }
        }
        processHaveAudioOpen();
    }

    /**
     * 有音频打开在主线程中执行
     */
    private void processHaveAudioOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                _processHaveAudioOpen();
            }
        });

    }

    /**
     * 需要在change 通过回调更改麦克风
     */
    public void setMicVisible() {
        // The mic icon goes to the local preview only when the mic is open, the camera is open and
        // the user is not the active video; with the mic open otherwise it goes to the pad mic
        // holder; with the mic closed both hide.
        if (RTLive.getIns().isMicOpen()) {
            if (!(RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isSelfVideoActiveId())) {
                mPadMicHolder.setMicVisible(true);
            } else {
                mPadMicHolder.setMicVisible(false);
                receiverLocalVideoHolder.setMicVisible(true);
                return;
            }
        } else {
            mPadMicHolder.setMicVisible(false);
        }
        receiverLocalVideoHolder.setMicVisible(false);
    }

    public void setMicInVisible() {
        mPadMicHolder.setMicVisible(false);
        receiverLocalVideoHolder.setMicVisible(false);
    }

    /**
     * Both holders get every level; each decides from its own visibility whether it shows.
     */
    public void onLevel(int level) {
        mPadMicHolder.onLevel(level);
        receiverLocalVideoHolder.onLevel(level);
    }

    @Override
    public void onUserAudioLeave(UserInfo info) {
        // Only counted users trigger a recompute.
        if (audioOpenList.contains(info.getId())) {
            audioOpenList.remove(Long.valueOf(info.getId()));
            processHaveAudioOpen();
        }
    }

    @Override
    public void onReceiveVideoData(byte[] data, int offset, int size) {
        // Queued for each buffer, but only the first usable buffer after a reset changes state.
        // With hardware decode, buffers are skipped until one passes isIFrame.
        post(new Runnable() {
            @Override
            public void run() {
                if (!bHaveVideoData && !bVideoSwitchClicke) {
                    if (isHardwareDecode()) {
                        if (!isIFrame(data))
                            return;
                    }
                    processLoadingView(false);
                    bHaveVideoData = true;
                    _processHaveAudioOpen();
                }
            }
        });
    }

    private boolean isIFrame(byte[] data) {
        // Reads the low five bits of the byte at index 4 and accepts 7 or 8; e.g. 0x67 gives 7,
        // accepted, while 0x65 gives 5, rejected. The buffer needs at least five bytes.
        int type = (data[4] & 0x1f);
        return type == 7 || type == 8;
    }

    @Override
    public void setHardwareDecode(boolean isHardwareDecode) {
        // The choice is stored first; the engine then gets isHardwareDecode()'s value and the
        // matching view from getVideoView, and bHaveVideoData is cleared so the next usable buffer
        // runs the first-frame path.
        GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", isHardwareDecode);
        RTLive.getIns().setHardwareDecode(isHardwareDecode());
        RTLive.getIns().setVideoView(getVideoView());
        if (isHardwareDecode()) {
            mHardAutoDecodeView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mHardAutoDecodeView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
        }
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    /**
     * Marks that a notice arrived, refreshes the switch state, then blanks both targets until
     * frames come.
     */
    public void onVideoStart() {
        bReceiverAVNotify = true;
        switchVideoSomeStatus();
        renderDefault();
    }

    public void onVideoEnd() {
        // Only clears the flag; the next buffer runs the first-frame path again.
        bHaveVideoData = false;
    }

    private void setReceiverLocalTextureVideoView() {
        // Clears the engine's local view before the preview holder installs its own.
        RTLive.getIns().setLocalTextureVideoView(null);
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.setLocalTextureVideoView();
        }
    }

    public void setPadMicHolder(PadMicHolder padMicHolder) {
        this.mPadMicHolder = padMicHolder;
    }

    public void setReceiverLocalVideoHolder(PadReceiverLocalVideoHolder receiverLocalVideoHolder) {
        this.receiverLocalVideoHolder = receiverLocalVideoHolder;
    }

    @Override
    public void setVDListener(IVDClickListener vdClickListener) {
        mVdBarHolder.setVDListener(vdClickListener);
    }

    public void setImgOpenDocVisible(boolean visible) {
        mVdBarHolder.setImgOpenDocVisible(visible);
    }

    @Override
    public void setImageHandVisible(boolean visible) {
        mVdBarHolder.setImageHandVisible(visible);
    }

    public void updateStatus(int status) {
        // Any non-zero status selects the placeholder image; zero deselects it.
        mVdBarHolder.setImgAudoiDefViewSelect(status != 0);
    }

    @Override
    public void onResume() {
        // bResume is set first because activedSelf returns early while it is false. Camera on but
        // not the active video gives the non-self layout; active with no sharing or playback gives
        // the full self layout; active during sharing or playback parks the preview at 1 by 1 in
        // rlActived. Camera off restores the preview and shrinks it to 1 by 1.
        bResume.set(true);
        if (RTLive.getIns().isVideoCameraOpen()) {
            if (!RTLive.getIns().isSelfVideoActiveId()) {
                activedSelf(false);
            } else if (!RTLive.getIns().isAsPlaying() && !RTLive.getIns().isLodPlaying()) {
                activedSelf(true);
            } else {
                rlActived.addView(receiverLocalVideoHolder.getRootView(), new RelativeLayout.LayoutParams(1, 1));
            }
        } else {
            if (receiverLocalVideoHolder != null) {
                receiverLocalVideoHolder.restoreView();
                RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) receiverLocalVideoHolder.getRootView().getLayoutParams();
                rLayoutParams.width = 1;
                rLayoutParams.height = 1;
                receiverLocalVideoHolder.getRootView().setLayoutParams(rLayoutParams);
            }
        }
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    @Override
    public void onStop() {
        bResume.set(false);
        // Detaches the preview from rlActived and from any other parent, since ViewGroup.addView
        // throws when the child already has a parent and onResume and activedSelf add it again.
        rlActived.removeAllViews();
        receiverLocalVideoHolder.removeView();
        if (receiverLocalVideoHolder.getRootView().getParent() != null) {
            //从剩余的父布局中移除本地视频
            ((ViewGroup) receiverLocalVideoHolder.getRootView().getParent()).removeView(receiverLocalVideoHolder.getRootView());
        }

    }

    /**
     * 退出房间后释放资源
     */
    @Override
    public void onDestroy() {
        receiverLocalVideoHolder.getlocalTextureVideoView();
        // Both holders must have been set before this runs.
        mNoAvTimer.releaseNoAvTimer();
        mPadMicHolder.onDestroy();
    }

    /**
     * @param isSelf 是否是自己
     * @description：是自己时的视频处理
     */
    public void activedSelf(boolean isSelf) {
        if (receiverLocalVideoHolder != null) {
            // While paused it returns before setMicVisible.
            if (!bResume.get())
                return;

            if (isSelf) {
                //共享或点播播放时将本地视频缩到最小
                if (RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying()) {
                    // The preview is detached from its container and from rlActived before being
                    // re-added at 1 by 1, since a view can have only one parent.
                    receiverLocalVideoHolder.removeView();
                    rlActived.removeAllViews();
                    rlActived.addView(receiverLocalVideoHolder.getRootView(), new RelativeLayout.LayoutParams(1, 1));
                    return;
                }
                // Self layout: preview shown, remote video switch and placeholder hidden, local
                // camera buttons shown and the full-screen button hidden.
                receiverLocalVideoHolder.show(true);
                mVdBarHolder.showVideoSwitchBtn(false);
                mVdBarHolder.showAudioDefView(false);
                mVdBarHolder.showCameraSwitchBtn(true);
                mVdBarHolder.showLocalVideoSwitchBtn(true);
                mVdBarHolder.setLocalVideoSwitchBtnSelected(false);
                mVdBarHolder.showImageFullScreen(false);
                _processHaveAudioOpen();
                receiverLocalVideoHolder.removeView();
                rlActived.removeAllViews();
                // The preview is re-added full size only if both detaches above left it without a
                // parent; the child count is zero right after removeAllViews.
                boolean bNoSelfRemove = receiverLocalVideoHolder.getRootView().getParent() == null;
                if (rlActived.getChildCount() <= 0 && bNoSelfRemove) {
                    // The texture view and the tmpTop view are stretched too so the preview fills
                    // rlActived.
                    receiverLocalVideoHolder.getlocalTextureVideoView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    receiverLocalVideoHolder.getTmpTop().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    RelativeLayout.LayoutParams receiverLocalLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    rlActived.addView(receiverLocalVideoHolder.getRootView(), receiverLocalLp);
                }
            } else {
                // Non-self: the preview leaves rlActived and, once without a parent, goes through
                // restoreView, at the default position when the camera is on; in site training it
                // stays hidden.
                if (RTLive.getIns().isVideoCameraOpen()) {
                    receiverLocalVideoHolder.show(true);
                }
                selfUnActivedStatus();
                rlActived.removeView(receiverLocalVideoHolder.getRootView());
                if (receiverLocalVideoHolder.getRootView().getParent() == null) {
                    receiverLocalVideoHolder.restoreView();
                    if (RTLive.getIns().isVideoCameraOpen()) {
                        initReceiverLocalPosition();
                    }

                    if (RTLive.getIns().isSiteTraining()) {
                        receiverLocalVideoHolder.show(false);
                    }
                }
            }
        }
        setMicVisible();
    }

    private void selfUnActivedStatus() {
        // The remote video switch updates only in portrait; it shows before the live starts or
        // while there is video.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mVdBarHolder.showVideoSwitchBtn(!RTLive.getIns().isLiveStart() || RTLive.getIns().haveVideo());
        }
        _processHaveAudioOpen();
        mVdBarHolder.showCameraSwitchBtn(false);
        mVdBarHolder.showLocalVideoSwitchBtn(false);
        mVdBarHolder.showImageFullScreen(true);
    }

    public void switchVideoSomeStatus() {
        // With video, the switch hides in full-screen UI mode and when the user is the active
        // video without sharing or playback, and shows otherwise; without video it hides. Both
        // paths end by recomputing loading.
        if (RTLive.getIns().haveVideo()) {
            boolean b;
            VideoReceiverVdBarHolder tmpHolder;
            if ((((PadReceiverActivity) getContext()).getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
                tmpHolder = mVdBarHolder;
                b = false;
            } else if (RTLive.getIns().isSelfVideoActiveId() && !RTLive.getIns().isAsPlaying() && !RTLive.getIns().isLodPlaying()) {
                tmpHolder = mVdBarHolder;
                b = false;
            } else {
                tmpHolder = mVdBarHolder;
                b = true;
            }
            tmpHolder.showVideoSwitchBtn(b);
        } else {
            if (RTLive.getIns().haveVideo()) return;
            showVideoSwitchBtn(false);
        }
        _processHaveAudioOpen();
    }


    private void showVideoSwitchBtn(boolean toShow) {
        mVdBarHolder.showVideoSwitchBtn(toShow);
    }

    private void showVideoDefTxt(boolean toShow) {
        txtVideoDef.setVisibility(View.GONE);
    }

    private void showVideoView(boolean toShow) {
        // Only the view for the current decode mode can become visible; the other always hides.
        // When shown, the inner container copies rootView's width and height.
        if (!isHardwareDecode()) {
            mVideoView.setVisibility(toShow ? View.VISIBLE : View.GONE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        } else {
            mHardAutoDecodeView.setVisibility(toShow ? View.VISIBLE : View.GONE);
            mVideoView.setVisibility(View.GONE);
        }
        mRlAllVideoView.setVisibility(toShow ? View.VISIBLE : View.GONE);

        if (mRlAllVideoView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = mRlAllVideoView.getLayoutParams();
            layoutParams.width = rootView.getLayoutParams().width;
            layoutParams.height = rootView.getLayoutParams().height;
            mRlAllVideoView.setLayoutParams(layoutParams);
        }
        // For the active user, showing stretches the preview to fill unless sharing or playback is
        // on; hiding shrinks it to 1 by 1 only if rlActived holds a child.
        if (RTLive.getIns().isSelfVideoActiveId()) {
            if (toShow) {
                if (RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying()) {
                    return;
                }
                ViewGroup.LayoutParams localParams = receiverLocalVideoHolder.getRootView().getLayoutParams();
                localParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                localParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                receiverLocalVideoHolder.getRootView().setLayoutParams(localParams);
                return;
            } else {
                if (rlActived.getChildCount() <= 0) {
                    return;
                }
            }
            ViewGroup.LayoutParams localParams = receiverLocalVideoHolder.getRootView().getLayoutParams();
            localParams.width = 1;
            localParams.height = 1;
            receiverLocalVideoHolder.getRootView().setLayoutParams(localParams);
        }
    }

    /***
     * 视频切换显示和隐藏视图
     *
     * @param toShow
     */
    private void switchVideoView(boolean toShow) {
        // Inverted: true hides the remote views and false shows them; onLocalVideoSwitchClick
        // passes true when the camera opens.
        showVideoView(!toShow);
    }

    /**
     * 视频界面最下方的floatBtns，webview文档的上方
     *
     * @param type IVDClickListener.FLOAT_BTN_TYPE_FULL_SCREEN
     *             IVDClickListener.FLOAT_BTN_TYPE_FULL_SCREEN_SMALL
     */
    @Override
    public void showVideoFloatBtn(final int type) {
        mVdBarHolder.showVideoFloatBtn(type);
    }

    @Override
    public void showFullScreen() {
        // Fills the parent. A non-zero value sets ALIGN_PARENT_RIGHT, and all margins are cleared
        // so a previous small-window offset does not carry over.
        RelativeLayout.LayoutParams vdLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        vdLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        vdLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        vdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        vdLayoutParams.topMargin = 0;
        vdLayoutParams.leftMargin = 0;
        vdLayoutParams.rightMargin = 0;
        rootView.setLayoutParams(vdLayoutParams);
        showVideoView(true);
        mVdBarHolder.selectImgFullScreen(true);
        setImgOpenDocStatus();
        ivFullScreenSmallClose.setVisibility(View.GONE);
        processSmallVideoViewSwitch();
        // Full screen stretches frames with RM_ADPT_XY; showNormalScreen restores center crop.
        mHardAutoDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_ADPT_XY);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_ADPT_XY);
        // The full-screen button stays visible here for a user on the rostrum; showNormalScreen
        // hides it for them.
        if (RTLive.getIns().isSelfOnRostrum()) {
            mVdBarHolder.showImageFullScreen(true);
        }
    }


    @Override
    public void showNormalScreen() {
        // With no group height, width is 0.2857142857142857 of the longer screen side and height
        // three quarters of it; e.g. 1920 gives 548 by 411. With a group height H, height is H/5
        // and width 1.7777777777777777 times that; e.g. 1000 gives 355 by 200.
        int nTotalHeight = VideoGroupManager.getInstance().getTotalHeight();
        int mintW, mintH;
        if (nTotalHeight <= 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            int maxMetrics = Math.max(width, height);
            mintW = (int) ((double) maxMetrics * 0.2857142857142857d);
            mintH = mintW * 3 / 4;
        } else {

            mintH = nTotalHeight / 5;
            mintW = (int) ((double) mintH * 1.7777777777777777d);
        }
        // Without the document the video takes its place, beside the chat and Q&A pane.
        boolean noDoc = !GenseeLive.shows(GSFastConfig::isShowDoc);
        RelativeLayout.LayoutParams vdLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        vdLayoutParams.width = noDoc ? RelativeLayout.LayoutParams.MATCH_PARENT : mintW;
        vdLayoutParams.height = noDoc ? RelativeLayout.LayoutParams.MATCH_PARENT : mintH;
        vdLayoutParams.topMargin = 0;
        vdLayoutParams.rightMargin = 0;
        vdLayoutParams.leftMargin = 0;
        // With the document shown, the panel keeps the computed size anchored right and LEFT_OF is
        // cleared; without it, the panel fills the space left of relRightBottom.
        vdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, noDoc ? 0 : 1);
        vdLayoutParams.addRule(RelativeLayout.LEFT_OF, noDoc ? R.id.relRightBottom : 0);
        // layout() also schedules showVideoView 50 ms later.
        layout(vdLayoutParams);
        setImgOpenDocStatus();
        ivFullScreenSmallClose.setVisibility(View.GONE);
        processSmallVideoViewSwitch();
        mHardAutoDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        if (RTLive.getIns().isSelfOnRostrum()) {
            mVdBarHolder.showImageFullScreen(false);
        }
    }

    private void setImgOpenDocStatus() {
        int uiMode = ((PadReceiverActivity) getContext()).getUIMode();
        // The open-document button shows only in full-screen mode with the small-view bit clear.
        boolean isMaxDoc = (uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN && (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) != TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW;
        mVdBarHolder.setImgOpenDocVisibility(isMaxDoc);
    }

    @Override
    public void show(boolean toShow) {
        GenseeLog.d(TAG, "show isShow1 = " + toShow);
        int uimode = ((PadReceiverActivity) getContext()).getUIMode();
        // A hide turns into a show while the UI mode has both the full-screen and small-view bits,
        // so the floating window stays up in that mode; the two log lines record the value before
        // and after.
        if (!toShow && ((uimode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN && (uimode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW)) {
            toShow = true;
        }
        GenseeLog.d(TAG, "show isShow2 = " + toShow);
        super.show(toShow);
        showVideoView(toShow);
        // Hiding also drops both loading indicators.
        if (!toShow) {
            processLoadingView(false);
        }
    }
}
