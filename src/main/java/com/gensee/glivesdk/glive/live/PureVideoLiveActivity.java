/*
 * Runs a landscape live-broadcast screen built around the local camera preview. initView creates
 * the preview, the chat, top, bottom, upgrade, IDC and roll-call holders, and registers the chat,
 * QA, video and upgrade callbacks with the RTLive singleton; onCreate adds the hongbao callback.
 * Room, camera, mic, publish and screen-sharing events come back through the chat and top holders'
 * onMessage overrides into the private onMessage router. onStop detaches the preview from its
 * container and onResume attaches it again. A prompt to receive screen sharing waits until the
 * camera reports a successful open, using two shared flags.
 */
package com.gensee.glivesdk.glive.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.PureIdcHolder;
import com.gensee.glivesdk.holder.PureVideoTopHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.bottom.PureVideoBottomHolder;
import com.gensee.glivesdk.holder.chat.PureVideoChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSimpleImpl;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.hongbao.GrabInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

/**
 * Receives hongbao, camera-permission, screen-sharing, upgrade and SDK video callbacks directly,
 * besides the UI events routed from its holders.
 */
public class PureVideoLiveActivity extends BaseLiveActivity implements View.OnClickListener, UpgradeAppHoler.OngradeAppDownloadListener, HongbaoImpl.OnHongbaoGrabbedNotifyListener, ILocalVideoView.OnCameraPermissionListener, PublishRecevierAsHolder.OnPublishReceiverAsListener, RTLive.OnVideoListener {
    private int screenHeight;
    private int screenWidth;
    private View defView;
    private View txtVideoDef;
    private LinearLayout mLocalVideoView_ly;
    private GSLocalVideoView mLocalVideoView;
    private UpgradeAppHoler mUpgradeAppHoler;
    private ManulFocusManager mFocusManager;
    private PureVideoChatHolder mChatHolder;
    private Button btn_start_live;

    private PureVideoTopHolder mPureVideoTopHolder;
    private PureVideoBottomHolder mPureVideoBottomHolder;
    private PublishRollCallHolder publishRollCallHolder;

    /**
     * Set from the camera-open callback on the UI thread; a screen-sharing prompt is shown at once
     * only while this is true.
     */
    private boolean isCameraCanOpen = false;
    /**
     * Remembers a screen-sharing request that arrived before the camera opened, so the camera-open
     * callback can show it later. A screen-sharing end clears it.
     */
    private boolean isNeedShowAsDialog = false;
    private PublishRecevierAsHolder mPublishRecevierAsHolder;
    private PureIdcHolder mIdcHolder;
    private View mFocusIndicatorLayout;
    private VoiceLineView voiceLineView;
    private View mic_view_ly;

    private QaSimpleImpl qaSimpleImpl;
    private ChatImpl chatImpl;
    private View relRoot;
    /**
     * Lets the first mic-open event pass without a toast; every later mic-open may show one.
     */
    private boolean isFirstOpen = true;

    @Override
    protected int getLayoutResID() {
        return R.layout.gl_activity_pure_video_live;
    }

    /**
     * 获取虚拟按键导航栏的高度
     */
    private int getNavigationBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Builds the screen-sharing notice text padded with twelve spaces on each side, e.g. "ON"
     * becomes a 26-character string.
     */
    private String getSpecialMsg() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            sb.append(" ");
        }
        sb.append(getString(R.string.gl_as_is_on));
        for (int i = 0; i < 12; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    @Override
    protected void initStatusBar() {
    }

    /**
     * On KitKat and later, makes the status bar translucent through the window flags; the view
     * argument is not read.
     */
    private void resizeStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Finds the views, creates the holders and links them together. The chat and top holders route
     * their messages through this activity's onMessage. Only the top holder returns early when
     * onMessage reports the event as handled.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mLocalVideoView_ly = (LinearLayout) findViewById(R.id.ly_localVideoView);
        mLocalVideoView_ly.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches start focusing only while the camera is open. The focus manager is
                // initialized again on each touch before it handles the event, and returning false
                // lets the touch fall through otherwise.
                if (RTLive.getIns().isVideoCameraOpen()) {
                    mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
                    mFocusManager.initialize(mFocusIndicatorLayout, mLocalVideoView_ly, PureVideoLiveActivity.this);
                    return mFocusManager.onTouch(event);
                }
                return false;
            }
        });

        defView = findViewById(R.id.relDef);
        txtVideoDef = findViewById(R.id.txtVideoDef);
        relRoot = findViewById(R.id.relRoot);
        RTLive.getIns().setOnVideoListener(this);
        mLocalVideoView = (GSLocalVideoView) findViewById(R.id.mLocalVideoView);
        // Hardware encoding is on unless the stored preference was set to false.
        mLocalVideoView.setHardEncode(GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true));
        mLocalVideoView.setOnCameraPermissionListener(this);

        mFocusManager = new ManulFocusManager();
        mFocusManager.setLocalVideoView(mLocalVideoView);

        mLocalVideoView.setOnCameraInfoListener(new MyCameraInfoListener());

        setFourToThreeSize(mLocalVideoView);

        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLineView);
        mic_view_ly=findViewById(R.id.mic_view_ly);

        qaSimpleImpl = new QaSimpleImpl();
        RTLive.getIns().setQaCallBack(qaSimpleImpl);

        chatImpl = new ChatImpl();
        RTLive.getIns().setChatCallBack(chatImpl);
        // The chat holder always runs its own handling after the activity's router, whatever the
        // router returns.
        mChatHolder = new PureVideoChatHolder(relRoot, chatImpl) {
            @Override
            public void onMessage(int msgType, Object object, Bundle bundle) {
                PureVideoLiveActivity.this.onMessage(msgType, object, bundle);
                super.onMessage(msgType, object, bundle);
            }
        };

        btn_start_live = findViewById(R.id.btn_start_live);
        btn_start_live.setOnClickListener(this);

        mUpgradeAppHoler = new UpgradeAppHoler(relRoot, null);
        RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
        mUpgradeAppHoler.setOngradeAppDownloadListener(this);

        mPureVideoTopHolder = new PureVideoTopHolder(relRoot, chatImpl) {
            @Override
            public void onMessage(int msgType, Object object, Bundle bundle) {
                // A true result (only room leave) stops the top holder's own handling of the
                // event.
                if (PureVideoLiveActivity.this.onMessage(msgType, object, bundle)) {
                    return;
                }
                super.onMessage(msgType, object, bundle);
            }
        };
        mPureVideoTopHolder.setLocalVideoView(mLocalVideoView);
        mPureVideoTopHolder.setMicView(voiceLineView);
        mPureVideoTopHolder.setMicViewLy(mic_view_ly);
        mPureVideoTopHolder.setmChatHolder(mChatHolder);

        mPureVideoBottomHolder = new PureVideoBottomHolder(relRoot, null);
        mPureVideoTopHolder.setmPureVideoBottomHolder(mPureVideoBottomHolder);

        mIdcHolder = new PureIdcHolder(findViewById(R.id.idc_ly), null);
        mPureVideoTopHolder.setIdcHolder(mIdcHolder);
        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));
    }

    /**
     * After joining, binds the preview to the SDK and hands the top holder to initResource. The
     * document callback is cleared.
     */
    @Override
    protected void joinInitUI(RTLive rtLive) {
        super.joinInitUI(rtLive);
        mLocalVideoView.setOrientation(12);
        rtLive.setLocalTextureVideoView(mLocalVideoView);
        rtLive.initResource(getApplicationContext(), mPureVideoTopHolder);
        rtLive.getRtSdk().setDocCallback(null);
    }

    /**
     * The keep-screen-on flag is set before super.onCreate so it is in place from the start. The
     * hongbao callback is registered here and reports grabs back to onHongbaoGrabbedNotify.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        GenseeLog.i(TAG, "onCreate");
        HongbaoImpl hongbaoImpl = new HongbaoImpl();
        RTLive.getIns().setHongbaoCallback(hongbaoImpl);
        hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);
    }

    /**
     * Locks the screen to landscape. onStop removes every child of the preview container, so the
     * preview is added back when the container is empty; the check avoids adding it twice.
     */
    @Override
    protected void onResume() {
        GenseeLog.i(TAG, "onResume");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
        if (mLocalVideoView_ly.getChildCount() <= 0) {
            mLocalVideoView_ly.addView(mLocalVideoView);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        GenseeLog.i(TAG, "onPause");
        mFocusManager.cancelAutoFocus();
        super.onPause();
    }

    /**
     * The preview and the top holder are released after super.onDestroy. The exception exit runs
     * only when nExitStatus is 1; exit() sets it to 0, so a normal exit skips that path.
     */
    @Override
    protected void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        super.onDestroy();
        mLocalVideoView.release();
        mPureVideoTopHolder.onDestroy();
        if (nExitStatus == 1) {
            exceptionExit();
        }
    }

    /**
     * Detaching the preview here pairs with the re-add in onResume. Chat is stopped and any
     * pending autofocus is cancelled.
     */
    @Override
    protected void onStop() {
        GenseeLog.i(TAG, "onStop");

        mLocalVideoView_ly.removeAllViews();
        mChatHolder.onStop();
        mFocusManager.cancelAutoFocus();
        super.onStop();
    }

    /**
     * Passes activity results on to the top holder, which is null only before initView has run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPureVideoTopHolder != null) {
            mPureVideoTopHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps the preview's orientation in step with the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLocalVideoView != null) {
            mLocalVideoView.setOrientation(newConfig.orientation);
        }
    }

    @Override
    protected void onDismissClick(String tip) {
        mPureVideoTopHolder.showAutoCloseTip(tip, false);
    }

    public ChatImpl getChatImpl() {
        return chatImpl;
    }

    /**
     * Maps UI message codes to screen changes and returns true only for room leave. Room join also
     * sends the crash log. Reconnect shows the loading view and hides the start button.
     */
    private boolean onMessage(int msgType, Object object, Bundle bundle) {
        boolean result = false;
        switch (msgType) {
            case 1000: {
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_JOIN");
                onRoomJoin((Integer) object);
                GenseeUtils.autoSendCrashLog(PureVideoLiveActivity.this);
            }
            break;
            case 1009: {
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_RECONNENT");
                processLoadingView(true);
                btn_start_live.setVisibility(View.GONE);
            }
            break;
            case 1008: {
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_LEAVE");
                onRoomLeave((Integer) object);
                result = true;
            }
            break;
            case 2003: {
                GenseeLog.i(TAG, "[pure video] UIMsg.VIDEO_ON_CAMERA_OPEN");
                mPureVideoTopHolder.onCameraOpen();
            }
            break;
            case 2002: {
                GenseeLog.i(TAG, "[pure video] UIMsg.VIDEO_ON_CAMERA_CLOSE");
                mPureVideoTopHolder.onCameraClose();
            }
            break;
            case 3000: {
                GenseeLog.i(TAG, "[pure video] UIMsg.AUDIO_ON_AUDIO_MIC_OPEN");
                // The first open only clears isFirstOpen. Later opens toast when the payload is
                // null or Boolean true, so a false payload opens the mic without a toast.
                if (!isFirstOpen) {
                    if (object == null || (Boolean)object) {
                        GenseeToast.showToast(PureVideoLiveActivity.this, getString(R.string.gl_audio_opened), true, R.drawable.warming_bg, 0);
                    }
                } else {
                    isFirstOpen = false;
                }
                mPureVideoTopHolder.onAudioOpen();
            }
            break;
            case 3001: {
                GenseeLog.i(TAG, "[pure video] UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE");
                // Same toast rule as mic open, but with no first-time exception.
                if (object == null || (Boolean)object) {
                    GenseeToast.showToast(PureVideoLiveActivity.this, getString(R.string.gl_audio_closed), true, R.drawable.warming_bg, 0);
                }
                mPureVideoTopHolder.onAudioClose();
            }
            break;
            case 1007: {
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_PUBLISH");
                // The payload is a Byte. Value 1 clears the cast image; value 3 selects it only
                // for the host; other values change nothing.
                Byte pubType = (Byte) object;
                if (pubType == 1) {
                    mPureVideoTopHolder.setCastImageSelect(false);
                } else if (pubType == 3) {
                    if (RTLive.getIns().isHost()) {
                        mPureVideoTopHolder.setCastImageSelect(true);
                    }
                }
            }
            break;
            // host role downgraded
            case 6005: {
                onRoleHostDowngrade();
                break;
            }
            // request to receive screen sharing
            case 8000: {
                // Marks the request as pending first. If the camera has already opened it is
                // cleared and the prompt is shown at once; otherwise
                // MyCameraInfoListener.onCameraOpen shows it after the camera opens.
                isNeedShowAsDialog = true;
                if (isCameraCanOpen) {
                    isNeedShowAsDialog = false;
                    showReceiverAs();
                }
                break;
            }
            // screen sharing ended
            case 8001: {
                // Drops any pending prompt, closes an open dialog and hides the receiver panel. It
                // then re-enables the top holder's sharing state through finishEndReceiverAs.
                isNeedShowAsDialog = false;
                cancelCustomDialog();
                if (mPublishRecevierAsHolder != null) {
                    mPublishRecevierAsHolder.show(false);
                }
                finishEndReceiverAs();
                mPureVideoTopHolder.onAsEnd();
                break;
            }
            // screen sharing started
            case 8002: {
                mPureVideoTopHolder.onAsStart();
                break;
            }
        }

        return result;
    }

    /**
     * Shared cleanup for exit and killProcess: releases chat data, hides the bottom timer and
     * clears the stored camera and mic status.
     */
    private void removeCache() {
        if (null != chatImpl) {
            chatImpl.release();
        }
        mPureVideoBottomHolder.showTime(false);
        GLiveApplication.clearCameraAndMicStatus();
    }

    /**
     * Setting nExitStatus to 0 before super.exit keeps onDestroy from also running exceptionExit.
     */
    @Override
    public void exit() {
        nExitStatus = 0;
        removeCache();
        super.exit();
    }

    @Override
    protected void killProcess() {
        removeCache();
        super.killProcess();
    }

    /**
     * Brings the exit panel to the front and shows it before the base class handles the downgrade.
     */
    @Override
    public void onRoleHostDowngrade() {
        relExit.bringToFront();
        relExit.setVisibility(View.VISIBLE);
        super.onRoleHostDowngrade();
    }

    /**
     * Toggles the default cover view and then refreshes the loading bar from the current
     * netStatus.
     */
    private void processLoadingView(boolean isLoading) {
        showDefView(isLoading);
        showLinLoadPbView(netStatus);
    }

    @Override
    public void onSwitchMobile(final int autoSwitch) {
        if (autoSwitch != netStatus) {
            if (5 == autoSwitch) {
                mPureVideoTopHolder.asFloatNetTip(true);
            } else {
                mPureVideoTopHolder.asFloatNetTip(false);
            }
        }
        super.onSwitchMobile(autoSwitch);
    }

    public void setFourToThreeSize(View view) {
    }

    /**
     * Sizes the view to the full display. The navigation bar height is added to the width, e.g.
     * 1920 px reported width plus a 126 px bar gives 2046.
     */
    public void setToMaxSize(View view) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        screenWidth = localDisplayMetrics.widthPixels;
        screenWidth += getNavigationBarHeight();
        screenHeight = localDisplayMetrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;

        view.setLayoutParams(layoutParams);
    }

    public void showDefView(boolean isShow) {
        if (defView != null) {
            defView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showTxtVideoDef(boolean isShow) {
        if (txtVideoDef != null) {
            txtVideoDef.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Confirms ending the broadcast. The continue button only dismisses. The end button releases
     * the session and brings the exit panel to the front.
     */
    @Override
    public void onBackPressed() {
        showErrMsg("", getString(R.string.gl_end_webcast),
                getString(R.string.gl_continues),
                getResources().getColor(R.color.gl_dialog_btn_text2),
                (dialog, which) -> dialog.dismiss(),
                getString(R.string.gl_end),
                getResources().getColor(R.color.gl_dialog_btn_text1),
                (dialog, which) -> {
                    dialog.dismiss();

                    release();
                    relExit.setVisibility(View.VISIBLE);
                    relExit.bringToFront();
                },
                null);
    }

    /**
     * Raises this screen's views before the base class shows the loading bar.
     */
    @Override
    protected void showLinLoadPbView(int loadStatus) {
        bringToFront();
        super.showLinLoadPbView(loadStatus);
    }

    /**
     * Posted through the top holder's view. It shrinks the preview to 1x1 px and hides both the
     * preview and its container. The cast assumes the preview sits in the LinearLayout container.
     */
    public void showGSVideoView() {
        mPureVideoTopHolder.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                layoutParams.width = 1;
                layoutParams.height = 1;
                mLocalVideoView.setLayoutParams(layoutParams);

                mLocalVideoView.setVisibility(View.GONE);
                mLocalVideoView_ly.setVisibility(View.GONE);
            }
        });
    }

    public PureVideoChatHolder getPureVideoChatHolder() {
        return mChatHolder;
    }

    /**
     * Camera callbacks from the preview. Only open and manual focus results are acted on.
     */
    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int mCameraId) {

        }

        @Override
        public void onPreviewSize(int width, int height) {

        }

        /**
         * The callback state is applied on the UI thread. After a successful open the
         * hardware-encoding guide is shown. A pending screen-sharing prompt is cleared and shown
         * after dialogUntilFinished plus 1000 ms, e.g. 2000 ms when that value is 1000.
         */
        @Override
        public void onCameraOpen(final boolean bOpenSuccess) {
            mPureVideoTopHolder.post(new Runnable() {
                @Override
                public void run() {
                    isCameraCanOpen = bOpenSuccess;
                    if (isCameraCanOpen) {
                        showHardCodeFirstGuide();
                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            mPureVideoTopHolder.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showReceiverAs();
                                }
                            }, dialogUntilFinished + 1000);
                        }
                    }
                }
            });
        }

        @Override
        public void onManualFocus(boolean bFocusSuccess) {
            // Hands the focus result to the focus manager so it can update its indicator.
            if (mFocusManager != null) {
                mFocusManager.onManualFocus(bFocusSuccess);
            }
        }
    }

    /**
     * Adds one chat line of the form name, verb, amount, such as "Ann <grab word> 5". Type 3 uses
     * the direct-hongbao word and any other type uses the grab word.
     */
    @Override
    public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int hongbaoType) {
        String hongbao = grabInfo.getUserName() + " ";

        hongbao += (hongbaoType == 3 ? getString(R.string.gl_hb_direct_word) : getString(R.string.gl_hb_grab_word)) + " ";

        hongbao += grabInfo.getMoney();

        chatImpl.addHongbaoMsg(hongbao);
    }

    /**
     * Picks start or resume by comparing the button text with the start string, which
     * onAvJoinAndPublishState sets. The button is hidden after either action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_live) {
            if (btn_start_live.getText().toString().equals(getString(R.string.gl_start_live))) {
                mPureVideoTopHolder.startLive();
            } else {
                mPureVideoTopHolder.resumeLive();
            }
            btn_start_live.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoCameraOpen() {

    }

    /**
     * Quits the process when the upgrade package is about to be installed.
     */
    @Override
    public void onInstallApk() {
        killProcess();
    }

    public void clearFocusUI() {
        mFocusManager.cancelAutoFocus();
    }

    /**
     * The UI work runs on the UI thread. Status 3 labels the button as resume and status 0 as
     * start; any other status keeps the previous label, which onClick then relies on.
     */
    @Override
    public void onAvJoinAndPublishState(final int nLiveStatus, final boolean visible,final  boolean bLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processLoadingView(bLoading);
                btn_start_live.setVisibility(visible ? View.VISIBLE : View.GONE);
                switch (nLiveStatus) {
                    case 3:
                        btn_start_live.setText(R.string.gl_resume_live);
                        break;
                    case 0:
                        btn_start_live.setText(R.string.gl_start_live);
                        break;
                }
            }
        });
    }

    @Override
    public int onCameraPermissionCheck(Context activity, String permission) {
        return 0;
    }

    /**
     * If the camera permission was already requested once, only a notice is shown; otherwise the
     * helper requests it and opens the preview.
     */
    @Override
    public void onCameraPermission() {
        if (PermissionUtils.isCameraPermissionRequested()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion),
                            getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen(this, mLocalVideoView);
        }
    }

    /**
     * Creates the receiver holder on first use and reuses it afterwards. It disables the holder's
     * clicks and marks sharing in the top holder as not ready before showing the dialog.
     */
    private void showReceiverAs() {
        if (mPublishRecevierAsHolder == null) {
            mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout), null);
            mPublishRecevierAsHolder.setOnPublishReceiverAsListener(this);
        }
        mPublishRecevierAsHolder.unEnabelClick();
        if (mPureVideoTopHolder != null) {
            mPureVideoTopHolder.receiverAsStatus(false);
        }
        mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));
    }

    @Override
    public void beginEndReceiverAs() {

    }

    @Override
    public void continueReceiverAs() {

    }

    /**
     * Called when sharing ends through onMessage. It restores the top holder's sharing state when
     * the holder exists.
     */
    @Override
    public void finishEndReceiverAs() {
        if (mPureVideoTopHolder != null) {
            mPureVideoTopHolder.receiverAsStatus(true);
        }
    }

    /**
     * Runs on the UI thread and draws a logo only when the session has one and the file at path
     * decodes to a bitmap. The same bitmap goes to the preview, with top and right offsets, and to
     * the top holder at a square size.
     */
    @Override
    public void onVideoLogoDataPng(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (RTLive.getIns().isHaveVideoLogo()) {
                    int margin_top_right = getResources().getDimensionPixelSize(R.dimen.gl_pure_video_logo_top);
                    int paddingTopRight = getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                    int sizeWH = getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (null != bitmap) {
                        mLocalVideoView.setVideoDataPng(bitmap, margin_top_right, paddingTopRight, sizeWH, sizeWH);
                        if (null != mPureVideoTopHolder) {
                            mPureVideoTopHolder.setVideoDataPng(bitmap, sizeWH, sizeWH);
                        }
                    }
                }
            }
        });
    }

    /**
     * Releases the SDK session when simpleImpl is set, marks RTLive idle and then exits normally.
     */
    @Override
    public void ongradeAppFailure() {
        if (null != simpleImpl) {
            simpleImpl.getRtSdk().release(null);
        }
        RTLive.getIns().setIdleStatus();
        exit();
    }

    /**
     * Hides the video cover text when the live has not started. For a host it restores the stored
     * camera and mic choices, where any nonzero stored value means on.
     */
    @Override
    protected void onRoomJoinSuccess() {
        if (!RTLive.getIns().isLiveStart()) {
            showTxtVideoDef(false);
        }
        if (RTLive.getIns().getSelf().IsHost()) {
            boolean isOpenCamera = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0 ? true : false;
            boolean isOpenMic = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0 ? true : false;
            // Permissions are requested here only when both devices are to be opened and both
            // permissions are denied. A permission that was already requested gets a notice
            // instead.
            if (isOpenCamera && isOpenMic) {
                if (PermissionUtils.isCameraPermissionDenied(PureVideoLiveActivity.this) && PermissionUtils.isRecordAudioPermissionDenied(PureVideoLiveActivity.this)) {
                    if (PermissionUtils.isCameraPermissionRequested()) {
                        showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion),
                                getString(R.string.gl_i_known));
                    } else {
                        PermissionsHelper.requestCameraAndAudioPermission(this, mLocalVideoView);
                    }
                }
            }
            // With the camera off there is no camera event to end loading, so the loading view is
            // cleared here.
            if (isOpenCamera) {
                RTLive.getIns().videoOpenCamera();
            } else {
                processLoadingView(false);
            }

            if (isOpenMic) {
                RTLive.getIns().audioOpenMic();
            }
            // The camera image is selected when the camera is off, and the mic image is selected
            // only when the mic is off.
            mPureVideoTopHolder.setCameraImageSelect(!isOpenCamera);

            if (!isOpenMic) {
                mPureVideoTopHolder.setMicImageSelect(true);
            }
        }
        // The stored logo path is applied on every join, host or not.
        String logo = RTSharedPref.getIns().getString("video.logo.data.png", "");
        onVideoLogoDataPng(logo);
    }

    /**
     * Reinitializes the message queue's database with the application context.
     */
    @Override
    protected void reCreateDatabase() {
        MsgQueue.getIns().initMsgDb(getApplicationContext());
    }
}
