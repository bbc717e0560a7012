/*
 * Runs the host's local camera preview during a live broadcast and ties it to the right-side
 * button bars, the start-live button, the interaction (AS) holders and recorded-video (LOD)
 * playback. RTLive callbacks such as onRoomJoinSuccess, onAvJoinAndPublishState, onAudioLevel and
 * onVideoLogoDataPng update the views; the ones that may come off the UI thread are posted to it
 * first. Bar clicks arrive through the listener interfaces and turn into RTLive camera, mic,
 * publish and record calls, with the chosen camera and mic states saved to preferences. The
 * preview view is detached from its container in onStop and on camera close, and re-attached in
 * onResume and on camera open. The watermark bitmap, the camera-open result and the pending
 * AS-dialog flag are kept as shared state. Most fields stay null until initComp has run.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.lod.PublishLodHolder;
import com.gensee.glivesdk.holder.lod.PublishLodVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.vdbar.VideoPublishVdBarHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.State;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本地视频相关
 * <p/>
 */
public class PublishLiveVideoHolder extends AbstractLiveVideoHolder implements ILocalVideoView.OnCameraPermissionListener, View.OnTouchListener,
        VideoPublishVdBarHolder.OnVideoPublishVDBarListener, PublishAsHolder.OnPublishAsHolderListener,
        PublishRecevierAsHolder.OnPublishReceiverAsListener, RTLive.OnVideoListener, PublishLodVdBarHolder.OnPublishLodVDBarListener {
    private static final String TAG = "PublishLiveVideoHolder";

    /**
     * Camera preview view; it is moved in and out of rlLocalVideoView as the holder stops,
     * resumes, or the camera is toggled.
     */
    private GSLocalVideoView localVideoView;
    private RelativeLayout rlLocalVideoView;

    /**
     * Default placeholder that processLoadingView shows together with the activity's loading bar.
     */
    private RelativeLayout rlDefView;

    /**
     * Tap-to-focus helper bound to the preview; its pending auto focus is cancelled on stop,
     * camera switch and camera close.
     */
    private ManulFocusManager mFocusManager;
    private Button btnStartLive;
    /**
     * Receives every touch on the preview container; only a confirmed single tap has an effect.
     */
    private GestureDetector detector;
    private GSListener gsListener;

    /**
     * Shown while the camera is closed, so the voice level line stands in for the picture.
     */
    private RelativeLayout relMicView;
    private VoiceLineView voiceLineView;

    // 视频直播右侧按钮bar
    private VideoPublishVdBarHolder mVdBarHolder;
    /**
     * Button bar used during LOD playback; most float-button calls are sent to both this bar and
     * mVdBarHolder.
     */
    private PublishLodVdBarHolder mLodVdBarHolder;

    /**
     * Created lazily in asStart, so every other use checks it for null first.
     */
    private PublishAsHolder mAsHolder;
    /**
     * Created lazily by showDialogByAS; it stays null until an AS dialog has been shown once.
     */
    private PublishRecevierAsHolder mPublishRecevierAsHolder;
    /**
     * Taken from the obj passed to initComp; it stays null when obj is null.
     */
    private View mAsCountDownView;
    //默认视频水印图片
    private Bitmap mVideoDataPng;
    /**
     * Looked up again on each focus touch before the focus manager is initialized.
     */
    protected View mFocusIndicatorLayout;

    /**
     * True between onResume and onStop, and true at start; opening the camera re-attaches the
     * preview only while it is true.
     */
    private AtomicBoolean bResume = new AtomicBoolean(true);
    /**
     * Last result reported by onCameraOpen; false until the camera reports.
     */
    private boolean isCameraCanOpen = false;
    //相机打开后，调起互动弹窗
    private boolean isNeedShowAsDialog = false;

    public PublishLiveVideoHolder(View rootView, Object obj) {
        super(rootView, obj);
    }


    /**
     * Maps an Android orientation to a capture orientation, then swaps in a variant when the
     * KEY_VIDEO_DOC_RATIO preference (default 1) is 0. Example: a capture value of 2 with ratio 0
     * becomes 12, and 1 with ratio 0 becomes 13. With the default ratio 1 these stay 2 and 1, and
     * any other capture value passes through unchanged.
     */
    @Override
    public void setOrientation(int orientation) {
        int nOri = GenseeUtils.getVideoCaptureOrientation(orientation);
        int nRatio = RTSharedPref.getIns().getInt("KEY_VIDEO_DOC_RATIO", 1);
        if (nOri == 2) {
            if (nRatio == 0) {
                nOri = 12;
            } else {
                nOri = 2;
            }
        } else if (nOri == 1) {
            if (nRatio == 0) {
                nOri = 13;
            } else {
                nOri = 1;
            }
        }
        localVideoView.setOrientation(nOri);
    }

    /**
     * 隐藏互动提示框,恢复右侧按钮bar
     */
    public void hideAsHolder() {
        //隐藏互动提示框
        if (mPublishRecevierAsHolder != null) {
            mPublishRecevierAsHolder.show(false);
        }
        // The bar is restored even when the receiver holder was never created; mVdBarHolder exists
        // once initComp has run.
        mVdBarHolder.showTmpRightBar(true);
    }

    /**
     * 设置互动为接收者并调起提示框
     */
    public void showDialogByAS() {
        // Built and registered only once; later calls reuse the same holder and only show the
        // dialog again.
        if (null == mPublishRecevierAsHolder) {
            mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout), null);
            mPublishRecevierAsHolder.setOnPublishReceiverAsListener(this);
        }
        mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        // A non-null obj is kept as the count-down view shown during receiver AS.
        if (null != obj) {
            mAsCountDownView = (View) obj;
        }
        //视频设置回调
        RTLive.getIns().setOnVideoListener(this);
        rlDefView = (RelativeLayout) findViewById(R.id.relDef);
        // The video bar reports clicks back to this holder through OnVideoPublishVDBarListener.
        mVdBarHolder = new VideoPublishVdBarHolder(findViewById(R.id.publish_video_right_bar_ly), null);
        mVdBarHolder.setOnVideoPublishVDBarListener(this);

        rlLocalVideoView = (RelativeLayout) findViewById(R.id.localvideoview_rl);
        localVideoView = (GSLocalVideoView) findViewById(R.id.localvideoview);
        // The focus manager drives focus on the same preview view that it gets here.
        mFocusManager = new ManulFocusManager();
        mFocusManager.setLocalVideoView(localVideoView);
        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());

        //监听摄像头权限
        localVideoView.setOnCameraPermissionListener(this);
        rlLocalVideoView.setLongClickable(true);
        // Starts in portrait; setOrientation also applies the ratio preference.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
        // Whether hardware encoding is used comes from the glive.pub.video.encode.type preference.
        localVideoView.setHardEncode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type"));

        //设置触摸事件
        rlLocalVideoView.setOnTouchListener(this);
        // Preview and container stay hidden until switchVideoView(true) runs on room join or
        // camera open.
        localVideoView.setVisibility(View.GONE);
        rlLocalVideoView.setVisibility(View.GONE);
        btnStartLive = (Button) findViewById(R.id.btnStart);
        btnStartLive.setOnClickListener(this);
        // The start button stays hidden until showStartLiveBtn makes it visible.
        btnStartLive.setVisibility(View.GONE);

        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        // Applies the 4:3 size once at setup; showLocalVideoScreen applies it again later.
        initLocalVideoViewSize();

        relMicView = (RelativeLayout) findViewById(R.id.relMicPublish);
        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLineView);

        // The LOD holder and the LOD bar are built on the same pubLodPlayingLayout.
        publishLodHolder = new PublishLodHolder(findViewById(R.id.pubLodPlayingLayout), null);
        mLodVdBarHolder = new PublishLodVdBarHolder(findViewById(R.id.pubLodPlayingLayout), null);
        mLodVdBarHolder.setOnPublishLodVDBarListener(this);

        // The detector is created once, so a repeated initComp keeps the same gesture listener.
        if (null == detector) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }

    }

    @Override
    protected void initData(Object obj) {

    }

    /**
     * Hiding does not remove the preview; showLocalVideoScreen(false) shrinks it to 1x1 pixels.
     */
    @Override
    public void show(boolean bShow) {
        showLocalVideoScreen(bShow);
        mVdBarHolder.showCountBar(bShow);
    }

    @Override
    public void layout(RelativeLayout.LayoutParams params) {
        super.layout(params);
        // After a new layout the preview size is applied again for the new screen width.
        showLocalVideoScreen(true);
    }

    @Override
    public void showNormalScreen() {

    }

    @Override
    public void showFullScreen() {
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        showLocalVideoScreen(true);
    }

    /**
     * Showing re-applies the 4:3 size 300 ms later; hiding sets the preview to 1x1 px, so the view
     * stays in the layout but takes no visible space.
     */
    public void showLocalVideoScreen(boolean show) {
        if (show) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initLocalVideoViewSize();
                }
            }, 300);
        } else {
            RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
            params11.width = 1;
            params11.height = 1;
            localVideoView.setLayoutParams(params11);
        }
    }

    /**
     * Sizes the preview to the full screen width at a 4:3 ratio. Example: 1080 px wide gives 1080
     * * 3 / 4 = 810 px high; integer division rounds down.
     */
    private void initLocalVideoViewSize() {
        int nWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int nHeight = nWidth * 3 / 4;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
        params.width = nWidth;
        params.height = nHeight;
        localVideoView.setLayoutParams(params);
    }


    /**
     * Each event goes to both the gesture detector and the focus manager. Returning true consumes
     * the gesture, so the container keeps receiving the MOVE and UP events that follow DOWN.
     */
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        onFocusTouchEvent(event);
        return true;
    }

    /**
     * Ignored while the camera is closed. Otherwise the focus manager is initialized again on
     * every touch with the indicator, the container and the context cast to Activity, and its
     * result is returned.
     */
    private boolean onFocusTouchEvent(MotionEvent event) {
        if (!RTLive.getIns().isVideoCameraOpen()) {
            return false;
        }
        mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
        mFocusManager.initialize(mFocusIndicatorLayout, rlLocalVideoView, (Activity) getContext());
        return mFocusManager.onTouch(event);
    }

    public void switchBeauty(boolean bChecked) {
        localVideoView.switchBeauty(bChecked);
    }

    /**
     * 是否显示loading ，或者显示暂无视频
     *
     * @param bShow
     */
    private void processLoadingView(boolean bShow) {
        // Shows or hides the placeholder and the activity's loading bar together; the context must
        // be a LiveAcitivity.
        rlDefView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        ((LiveAcitivity) getContext()).showLinLoadPbView(bShow);
    }

    /**
     * 选中mic开关
     *
     * @param bOpen
     */
    private void selectMicSwitchBtn(boolean bOpen) {
        mVdBarHolder.selectMicSwitchBtn(bOpen);
    }

    /**
     * 显示MIC开关按钮
     *
     * @param bShow
     */
    private void showMicSwitchBth(boolean bShow) {
        mVdBarHolder.showMicSwitchBth(bShow);
    }

    /**
     * 是否显示开始直播
     *
     * @param nLiveStatus 直播状态
     * @param bVisible    是否显示
     */
    public void showStartLiveBtn(int nLiveStatus, boolean bVisible) {
        // Visibility is set for any status, but the text changes only for status 0 (start) and 3
        // (resume); other statuses keep the previous text.
        GenseeLog.i(TAG, "showStartLiveBtn() called with: status = [" + nLiveStatus + "], bVisible = [" + bVisible + "]");
        btnStartLive.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        switch (nLiveStatus) {
            case 0:
                btnStartLive.setText(R.string.gl_start_live);
                break;
            case 3:
                btnStartLive.setText(R.string.gl_resume_live);
                break;
        }
    }

    //开始直播
    private void startLive() {
        // Only the host publishes and starts recording, both with S_RUNNING; the button is hidden
        // for everyone.
        if (RTLive.getIns().getSelf().IsHost()) {
            //判断当前是否是主持人 ，开启直播
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            //启动代表 是否开启录制
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
        btnStartLive.setVisibility(View.GONE);
    }

    //相机开或关
    public void switchVideoView(boolean val) {
        // Preview and container are shown or hidden together.
        localVideoView.setVisibility(val ? View.VISIBLE : View.GONE);
        rlLocalVideoView.setVisibility(val ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示麦克风的录音
     *
     * @param bShow true 显示 ，false 隐藏
     */
    public void showPublishMicVolume(boolean bShow) {
        relMicView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Releases the preview and the AS holder, then recycles the watermark; nulling it keeps
        // onVideoLogoDataPng from recycling it a second time.
        localVideoView.release();
        if (null != mAsHolder) {
            mAsHolder.asDestroy();
        }
        if (mVideoDataPng != null) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }

    }

    @Override
    public void onResume() {
        bResume.set(true);
        // Re-attaches the preview removed in onStop; the child count check keeps it from being
        // added twice.
        if (rlLocalVideoView.getChildCount() <= 0) {
            rlLocalVideoView.addView(localVideoView);
        }
    }

    @Override
    public void onStop() {
        // Cancels focus and clears bResume before detaching the preview, so a camera open while
        // stopped does not re-attach it.
        mFocusManager.cancelAutoFocus();
        bResume.set(false);
        rlLocalVideoView.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // The start button is the only view this holder handles clicks for.
        if (v.getId() == R.id.btnStart) {
            GenseeLog.i(TAG, "btnStart onClick!");
            startLive();
        }
    }

    private class GSListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap shows the float buttons of the active bar: the LOD bar during LOD playback,
            // otherwise the video bar. Document float buttons are dismissed in both cases, and
            // false is returned.
            if (RTLive.getIns().isLodPlaying()) {
                mLodVdBarHolder.showFloatBtns();
            } else {
                mVdBarHolder.showFloatBtns();
            }
            ((LiveAcitivity) getContext()).dismissDocFloatButtons();
            return false;
        }
    }


    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraOpen(final boolean bSuccess) {
            // The result is handled on the UI thread. On success the hard-encode guide shows
            // first; a pending AS dialog is then shown after the guide's remaining time plus 1000
            // ms, so a remaining 2000 ms gives 3000 ms. The flag is cleared first, so the dialog
            // is shown only once per request.
            post(new Runnable() {
                @Override
                public void run() {
                    isCameraCanOpen = bSuccess;
                    if (isCameraCanOpen) {
                        ((LiveAcitivity) getContext()).showHardCodeFirstGuide();
                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogByAS();
                                }
                            }, ((LiveAcitivity) getContext()).getDialogUntilFinished() + 1000);//引导弹窗结束后再延迟1s显示
                        }
                    }
                }
            });
        }

        @Override
        public void onManualFocus(boolean bSuccess) {
            // Focus results are passed to the focus manager, which is set in initComp.
            if (mFocusManager != null) {
                mFocusManager.onManualFocus(bSuccess);
            }
        }

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int nDeviceCount) {

        }

        @Override
        public void onPreviewSize(int nWidth, int nHeight) {

        }
    }

    @Override
    public void onShowFloatTitle(int RightMargin) {
        // Both bars' listeners get the same margin, with 1 as the first argument.
        mVdBarHolder.getListener().onFloatBtnShow(1, RightMargin);
        mLodVdBarHolder.getListener().onFloatBtnShow(1, RightMargin);
    }


    @Override
    public void onCameraPermission() {
        // Once permission has been asked for, only an error dialog is shown on the UI thread and
        // no new request is made; otherwise the helper requests permission and opens the camera on
        // the preview.
        if (PermissionUtils.isCameraPermissionRequested()) {//已经请求过，则直接弹框
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
            return;
        }
        PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localVideoView);
    }


    @Override
    public void onVideoCameraOpen() {

    }

    /**
     * Always returns 0, whatever the context and string.
     */
    @Override
    public int onCameraPermissionCheck(Context context, String s) {
        return 0;
    }


    @Override
    public void onMicOpen() {
        // The mic button is shown as not selected, which in this bar means open, as in
        // onMicSwitchClick.
        showMicSwitchBth(true);
        selectMicSwitchBtn(false);
    }

    @Override
    public void onAsMicOperation(boolean bMicOpen) {
        selectMicSwitchBtn(bMicOpen);
    }

    @Override
    public void onDashangEnable(boolean bEnable) {

    }

    /**
     * Switches the camera and drops any pending auto focus that belongs to the old camera.
     */
    @Override
    public void onCameraSwitchClick(View v) {
        localVideoView.doCameraSwitch();
        mFocusManager.cancelAutoFocus();
    }

    @Override
    public void onLocalVideoSwitchClick(View v) {
        // Selected means the camera is off. Opening re-attaches the preview only while resumed and
        // detached, then opens the camera, hides the mic level, shows the switch button and saves
        // 1. Closing detaches the preview, closes the camera, shows the mic level, cancels focus
        // and saves 0. The bar is told the new state in both cases.
        if (v.isSelected()) {//相机关闭状态-->开启
            //仅在可见时添加视图
            if (bResume.get() && rlLocalVideoView.getChildCount() <= 0) { // 不可见时，不进行相机的打开
                rlLocalVideoView.addView(localVideoView);
            }
            v.setSelected(false);
            switchVideoView(true);
            RTLive.getIns().videoOpenCamera();
            showPublishMicVolume(false);
            mVdBarHolder.showCameraSwitchBtn(true);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", 1);
        } else {//相机开启状态-->关闭
            rlLocalVideoView.removeAllViews();
            v.setSelected(true);
            RTLive.getIns().videoCloseCamera();
            mVdBarHolder.showCameraSwitchBtn(false);
            showPublishMicVolume(true);
            mFocusManager.cancelAutoFocus();
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", 0);
        }
        mVdBarHolder.onLocalVideoSwitchClick(v);
    }

    @Override
    public void onMicSwitchClick(View v) {
        // Selected means the mic is off. Closing also resets the voice line to 0, which shows only
        // while the camera is closed. The new state is saved and mirrored to the AS holder when
        // one exists.
        if (v.isSelected()) {
            RTLive.getIns().audioOpenMic();
            v.setSelected(false);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", 1);
        } else {
            v.setSelected(true);
            RTLive.getIns().audioCloseMic();
            onAudioLevel(0);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", 0);
        }
        if (mAsHolder != null) {
            mAsHolder.setSelectedMic(v.isSelected());
        }
    }

    @Override
    public void onRoomJoinSuccess() {
        GenseeLog.i(TAG, "onRoomJoinSuccess() called");
        // Only the host does anything here: it binds the preview to RTLive and shows it.
        // CAMERA_STATUS and MIC_STATUS are reduced to 0 or 1.
        if (RTLive.getIns().getSelf().IsHost()) {
            RTLive.getIns().setLocalTextureVideoView(localVideoView);
            switchVideoView(true);

            int bCamera = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0 ? 1 : 0;
            int bMic = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0 ? 1 : 0;
            if (!RTLive.getIns().isHaveLod()) {
                // The permission prompt runs only when both camera and mic are wanted and both
                // permissions are denied. Without LOD, a wanted camera is turned on through the
                // bar, otherwise the mic level view is shown.
                if (bCamera != 0 && bMic != 0 && PermissionUtils.isCameraPermissionDenied(getContext()) && PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
                    if (PermissionUtils.isCameraPermissionRequested()) {//已经请求过，则直接弹框
                        ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                    } else {
                        PermissionsHelper.requestCameraAndAudioPermission((BaseActivity) getActivity(), localVideoView);
                    }
                }
                //主持人默认打开摄像头，开个音
                if (bCamera != 0) {
                    //点击了视频按钮
                    mVdBarHolder.onLocalVideoSwitchClick();
                } else {
                    showPublishMicVolume(true);
                }
                if (bMic != 0) {
                    //点击了音频按钮
                    RTLive.getIns().audioOpenMic();
                }
            }
            // With or without LOD, the bar buttons are synced to the saved off states. The logo
            // then loads from the video.logo.data.png preference.
            mVdBarHolder.showPublishButtons();
            if (bCamera == 0) {//进来后，相机关闭状态
                processLoadingView(false);
                mVdBarHolder.showCameraSwitchBtn(false);
                mVdBarHolder.setLocalVideoSwitchBtnSelected(true);
            }
            if (bMic == 0) {//进来后，麦克风关闭状态
                mVdBarHolder.selectMicSwitchBtn(true);
            }

            mVdBarHolder.showCountBar(true);
            onVideoLogoDataPng(RTSharedPref.getIns().getString("video.logo.data.png", ""));
        }
    }

    @Override
    public void onBarrageEnabel(boolean bEnable) {

    }

    @Override
    public void onRoomReconnect() {
        // Shows loading and hides the mic view, the start button and the LOD player, while the
        // receiver holder is told of the reconnect.
        processLoadingView(true);
        relMicView.setVisibility(View.GONE);
        btnStartLive.setVisibility(View.GONE);
        if (mPublishRecevierAsHolder != null) {
            mPublishRecevierAsHolder.onRoomReconnect();
        }

        publishLodHolder.show(false);
    }

    @Override
    public IVideoIndication getVideoView() {
        // The video indication view comes from the LOD holder, not from the camera preview.
        return publishLodHolder.getVideoView();
    }

    public void asStart() {
        // The AS holder is created once and gets the watermark as a square of gl_des_video_logo.
        // Its start position is the left dimension and the screen height minus the bottom
        // dimension, so 1920 px high with a 300 px bottom gives 1620. The encode preference
        // defaults to true here.
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (mAsHolder == null) {
            mAsHolder = new PublishAsHolder();
            mAsHolder.setOnPublishAsHolderListener(this);
            if (mVideoDataPng != null) {
                final int videoDataPngWh = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                mAsHolder.setVideoDataPng(mVideoDataPng, videoDataPngWh, videoDataPngWh);
            }
        }
        mAsHolder.asStart((BaseLiveActivity) getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left),
                dm.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom), GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true));
    }

    public void asStop() {
        // Does nothing before asStart has created the AS holder.
        if (null != mAsHolder) {
            mAsHolder.asStopItemMore();
        }
    }

    @Override
    public void dismisssFloatBtns() {
        // Float-button requests go to both bars, so the one not on screen stays in step.
        mVdBarHolder.dismisssFloatBtns();
        mLodVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
        mLodVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
        mLodVdBarHolder.continueShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
        mLodVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void beginEndReceiverAs() {
        // Receiver AS ending: shows the temporary bar, clears float buttons and shows the
        // count-down view; finishEndReceiverAs hides it again.
        mVdBarHolder.showTmpRightBar(true);
        mVdBarHolder.dismisssFloatBtns();
        mAsCountDownView.setVisibility(View.VISIBLE);
    }

    @Override
    public void continueReceiverAs() {
        mVdBarHolder.showTmpRightBar(false);
    }

    @Override
    public void finishEndReceiverAs() {
        mVdBarHolder.continueShowBtn();
        mAsCountDownView.setVisibility(View.GONE);
    }

    @Override
    public void onAudioLevel(int level) {
        // The level only drives the voice line while the camera is closed, which is when
        // relMicView is visible.
        if (!RTLive.getIns().isVideoCameraOpen()) {
            voiceLineView.setVolume(level);
        }
    }

    @Override
    public void onAvJoinAndPublishState(final int nLiveStatus, final boolean visible, final boolean bLoading) {
        // Posted to the UI thread because it changes views.
        post(new Runnable() {
            @Override
            public void run() {
                processLoadingView(bLoading);
                showStartLiveBtn(nLiveStatus, visible);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mAsHolder) {
            mAsHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onVideoLogoDataPng(final String filePath) {
        // Runs on the UI thread and only when the room has a video logo. The old bitmap is
        // recycled before decoding, so if decoding returns null no watermark is kept. A decoded
        // bitmap goes to the preview and, scaled to a desHeight square, to the AS holder.
        post(new Runnable() {
            @Override
            public void run() {
                if (RTLive.getIns().isHaveVideoLogo()) {
                    if (mVideoDataPng != null) {
                        mVideoDataPng.recycle();
                        mVideoDataPng = null;
                    }
                    mVideoDataPng = BitmapFactory.decodeFile(filePath);
                    if (mVideoDataPng != null) {
                        int desWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                        int desHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                        localVideoView.setVideoDataPng(mVideoDataPng, desWidth, desWidth, desHeight, desHeight);
                        if (null != mAsHolder) {
                            mAsHolder.setVideoDataPng(mVideoDataPng, desHeight, desHeight);
                        }
                    }
                }
            }
        });
    }

    public void asFloatNetTip(boolean isShow) {
        if (null != mAsHolder) {
            mAsHolder.asFloatNetTip(isShow);
        }
    }

    /**
     * Reflects the last onCameraOpen result; it is false before any report.
     */
    public boolean isCameraCanOpen() {
        return isCameraCanOpen;
    }

    /**
     * Consumed by the next successful onCameraOpen, which clears it.
     */
    public void setNeedShowAsDialog(boolean needShowAsDialog) {
        isNeedShowAsDialog = needShowAsDialog;
    }

    @Override
    public void release() {
        // Releases the base holder, then both bars.
        super.release();
        mVdBarHolder.release();
        mLodVdBarHolder.release();
    }

    public void setVDListener(IVDClickListener clickListener) {
        // Both bars share the same click listener.
        mVdBarHolder.setVDListener(clickListener);
        mLodVdBarHolder.setVDListener(clickListener);
    }

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener listener) {
        // Only the video bar takes this listener.
        mVdBarHolder.setOnRelateAnimationViewListener(listener);
    }

    /**
     * Assigned in initComp and shown or hidden by publishLodStart, publishLodEnd and
     * onRoomReconnect.
     */
    private PublishLodHolder publishLodHolder;


    public void publishLodStart() {
        // Camera and mic close before LOD playback shows; medal and praise counts are hidden and
        // the LOD bar's count and float buttons appear.
        RTLive.getIns().videoCloseCamera();
        RTLive.getIns().audioCloseMic();
        publishLodHolder.show(true);
        ((LiveAcitivity) getContext()).setMedalPraiseCountStatus(false, false);

        //显示floatbtns
        mLodVdBarHolder.showCountBar(true);
        mLodVdBarHolder.showFloatBtns();
    }

    public void publishLodEnd() {
        publishLodHolder.show(false);
        // RTLive restores the camera and mic state it stopped for LOD, then medal and praise
        // counts are shown again.
        RTLive.getIns().restoreLodStopCameraMicStatus();
        ((LiveAcitivity) getContext()).setMedalPraiseCountStatus(true, true);
    }
}
