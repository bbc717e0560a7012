/*
 * Drives the portrait broadcaster screen by wiring its views to the RTLive singleton. It toggles
 * camera, mic, flash and beauty, and starts, pauses or resumes publishing and recording when the
 * local user is host. It polls the elapsed publish time once a second, shows tip totals and tip
 * danmaku, and creates the AS holder lazily. initComp finds views and registers listeners, and
 * onRoomJoinSuccess restores the saved camera and mic choices. onResume, onStop and onDestroy
 * attach, detach and release the video view and its resources. isCameraCanOpen and
 * isNeedShowAsDialog decide when the receiver dialog appears; threadPool exists only while the
 * mic-level view is shown; the decoded logo bitmap is shared with the video view and the AS
 * holder.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.chat.PortraitChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.reward.RewardDanmaku;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.hongbao.TipInfo;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance receives the user-count, camera-permission, AS, video, tip-enable, tip-info and
 * activity-result callbacks, so each callback below updates views of this single screen.
 */
public class PortraitLiveHolder extends BaseHolder implements RTLive.OnUserCountChangeListener, ILocalVideoView.OnCameraPermissionListener, PublishAsHolder.OnPublishAsHolderListener, RTLive.OnVideoListener, RTLive.OnDashangEnableListener, ITipInfoCallBack, OnActivityResult {

    private static final String TAG = "PortraitLiveHolder";
    private Button btn_start_live;
    private TextView tv_room_title;//ppt title
    private TextView tv_room_users;//用户人数
    private TextView live_started_time;//直播时长
    protected PortraitChatHolder mChatHolder;
    private GSLocalVideoView localVideoView;
    private View view_no_video_bg;
    private View gs_ly_tip_mount;
    private IDanmakuView danmakuView;
    /**
     * Set to the chat holder in initComp, so the chat holder must be a Handler. The publish-time
     * polling loop and the delayed receiver dialog are posted through it.
     */
    private Handler mHandler;
    private Runnable showTimeRunnable;
    private TextView gs_tv_out_total;
    private View iv_exit;
    private RewardDanmaku danmaku;
    private TipBoardHolder tipBoardHolder;
    private ChatImpl chatImpl;
    private CustomInputDialog inputDialog;
    private View mFocusIndicatorLayout;
    private View iv_beauty;
    private View iv_camera;
    private View iv_mic;
    private View iv_chat;
    private View iv_more;
    private View ly_btns_first_page, ly_btns_second_page;
    private View iv_cast;
    private TextView tv_cast;
    private View iv_start_as;
    private TextView tvAs;
    private NewShareHolder newShareHolder;
    private View ly_btns_second_blank;
    private View iv_flash;
    private TextView tv_flash;
    private View iv_switch;
    private LinearLayout localvideoview_rl;
    private ManulFocusManager mFocusManager;
    private PortraitIdcHolder idcHolder;
    private View iv_change_line;
    private View iv_report_bug;
    private View iv_share;
    private View iv_share_2;
    private View iv_roll_call;

    private VoiceLineView voiceLineView;
    private boolean isAppBackgroud;
    private CountDownTimer backgroudCount;
    /**
     * Created by showMicLevel and shut down by closeMicLevel or onDestroy; while it is null or
     * shut down, showAudioLevel drops levels.
     */
    private ExecutorService threadPool;
    /**
     * A single reusable task: each new level overwrites its intTmp before it is submitted again.
     */
    private MyRunnable micVlolumeRun;
    private View micViewLy;
    private boolean isFirstOpen = true;
    /**
     * The decoded logo, owned here. It is recycled before it is replaced and in onDestroy, and the
     * same bitmap is handed to localVideoView and to mAsHolder.
     */
    private Bitmap mVideoDataPng;//logo图
    private View ly_start_as;
    private PublishRollCallHolder publishRollCallHolder;

    public PortraitLiveHolder(View rootView, Object object) {
        super(rootView, object);
    }

    @Override
    protected void initComp(Object object) {
        // The same ChatImpl instance goes to the activity, to RTLive as its chat callback and to
        // the chat holder, so messages added here (such as tip messages) reach the chat list.
        chatImpl = new ChatImpl();
        ((PortraitLiveActivity) getContext()).setChatImpl(chatImpl);
        RTLive.getIns().setChatCallBack(chatImpl);
        mChatHolder = new PortraitChatHolder(rootView, chatImpl);
        ((PortraitLiveActivity) getContext()).setPortraitChatHolder(mChatHolder);
        // Must be assigned before showTime(true) further down, which posts through mHandler.
        mHandler = mChatHolder;
        btn_start_live = (Button) findViewById(R.id.gs_btn_start_live);
        btn_start_live.setOnClickListener(this);
        RTLive.getIns().setOnVideoListener(this);


        localVideoView = (GSLocalVideoView) findViewById(R.id.localvideoview);
        localVideoView.setOrientation(11);
        mFocusManager = new ManulFocusManager(false);
        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        localVideoView.setOnCameraPermissionListener(this);
        // onRoomJoinSuccess registers the view again after joining.
        RTLive.getIns().setLocalTextureVideoView(localVideoView);
        localvideoview_rl = (LinearLayout) findViewById(R.id.ly_localVideoView);
        // The preview container and the chat list both route touches to tap-to-focus.
        // focusManerOnTouch returns false while the camera is closed, so the touch is then not
        // consumed.
        localvideoview_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return focusManerOnTouch(event);
            }
        });
        findViewById(R.id.chat_lv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               return focusManerOnTouch(event);
            }
        });
        view_no_video_bg = findViewById(R.id.view_no_video_bg);

        tv_room_title = (TextView) findViewById(R.id.tv_room_title);
        // Registered before tv_room_users is looked up; onUserCountChange checks the field for
        // null to cover a call in between.
        RTLive.getIns().addOnUserCountChangeListener(this);
        tv_room_users = (TextView) findViewById(R.id.tv_room_users);
        live_started_time = (TextView) findViewById(R.id.live_started_time);

        iv_exit = findViewById(R.id.gs_gs_iv_exit);
        iv_exit.setOnClickListener(this);

        // Starts the once-a-second publish-time polling as soon as the screen is built.
        showTime(true);

        gs_ly_tip_mount = findViewById(R.id.gs_ly_tip_mount);
        RTLive.getIns().setOnDashangEnableListener(this);
        gs_ly_tip_mount.setOnClickListener(this);
        // Initial visibility follows the current enable state. onDashangEnable can later only make
        // the tip entry visible, never hide it.
        gs_ly_tip_mount.setVisibility(RTLive.getIns().isDashangEnable() ? View.VISIBLE : View.GONE);
        gs_tv_out_total = (TextView) findViewById(R.id.gs_tv_out_total);
        RTLive.getIns().setOnDashangEnableListener(this);
        danmakuView = (IDanmakuView) findViewById(R.id.gs_danmukuView);
        tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), danmakuView);
        danmaku = new RewardDanmaku(getContext(), danmakuView);
        // Tip notifications, top lists and totals from the SDK arrive at the ITipInfoCallBack
        // methods of this holder.
        RTLive.getIns().getRtSdk().setTipInfoCallback(this);

        iv_beauty = findViewById(R.id.iv_beauty);
        iv_beauty.setOnClickListener(this);

        iv_switch = findViewById(R.id.iv_switch);
        //只有一个摄像头(前置或后置)的手机，隐藏切换摄像头图标
        if (Camera.getNumberOfCameras() > 1) {
            iv_switch.setVisibility(View.VISIBLE);
            iv_switch.setOnClickListener(this);
        }

        iv_camera = findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);

        iv_mic = findViewById(R.id.iv_mic);
        iv_mic.setOnClickListener(this);

        iv_chat = findViewById(R.id.iv_chat);
        iv_chat.setOnClickListener(this);

        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        ly_btns_first_page = findViewById(R.id.ly_btns_first_page);
        ly_btns_second_page = findViewById(R.id.ly_btns_second_page);

        iv_cast = findViewById(R.id.iv_cast);
        iv_cast.setOnClickListener(this);
        tv_cast = (TextView) findViewById(R.id.tv_cast);
        iv_start_as = findViewById(R.id.iv_start_as);
        iv_start_as.setOnClickListener(this);
        tvAs = (TextView) findViewById(R.id.tv_as);
        // Reads the hard-encode preference once, at build time, to pick which share button and AS
        // entry are shown.
        changeLayoutByIsHardEncode();

        iv_flash = findViewById(R.id.iv_flash);
        iv_flash.setOnClickListener(this);
        tv_flash = (TextView) findViewById(R.id.tv_flash);
        // The flash stays disabled until MyCameraInfoListener learns whether the opened camera
        // supports it.
        setFlashImageEnable(false);

        iv_change_line = findViewById(R.id.iv_change_line);
        iv_change_line.setOnClickListener(this);

        iv_report_bug = findViewById(R.id.iv_report_bug);
        iv_report_bug.setOnClickListener(this);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        iv_roll_call = findViewById(R.id.iv_roll_call);
        iv_roll_call.setOnClickListener(this);

        ly_btns_second_blank = findViewById(R.id.ly_btns_second_blank);
        ly_btns_second_blank.setOnClickListener(this);

        idcHolder = new PortraitIdcHolder(findViewById(R.id.ly_idc), null);
        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLineView);
        micViewLy = findViewById(R.id.mic_view_ly);

        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));
    }

    /**
     * 切换为不走ering,设置导播UI样式更改
     */
    private void changeLayoutByIsHardEncode() {
        // The preference defaults to true, so the alternate layout is used only when it was stored
        // as false. In the default case ly_start_as and iv_share_2 stay null.
        if (!GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true)) {

            ly_start_as = findViewById(R.id.ly_start_as);
            ly_start_as.setVisibility(View.GONE);

            findViewById(R.id.ly_share_2).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_share_1).setVisibility(View.GONE);

            iv_share_2 = findViewById(R.id.iv_share_2);
            iv_share_2.setOnClickListener(this);
        }
    }

    /**
     * 触摸聚焦
     * @param event
     * @return
     */
    private boolean focusManerOnTouch(MotionEvent event){
        // Touches pass through unconsumed while the camera is closed.
        if (!RTLive.getIns().isVideoCameraOpen()) {//摄像头未打开
            return false;
        }
        // The focus manager is re-bound to the current preview, indicator and container on every
        // touch before it handles the event.
        mFocusManager.setLocalVideoView(localVideoView);
        mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
        mFocusManager.initialize(mFocusIndicatorLayout, localvideoview_rl, (Activity) getContext());
        return mFocusManager.onTouch(event);
    }

    @Override
    protected void initData(Object object) {

    }

    /**
     * Restores the camera and mic state saved in preferences: a nonzero stored int means open. The
     * permission prompt is raised only when both devices are wanted and both permissions are
     * denied. If they were requested before, an error dialog is shown instead of asking again.
     */
    public void onRoomJoinSuccess() {
        GenseeLog.d(TAG, "onRoomJoinSuccess isLiveStart?" + RTLive.getIns().isLiveStart());
        RTLive.getIns().setLocalTextureVideoView(localVideoView);
        boolean isCameraOpen = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0;
        boolean isMicModeOpen = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0;

        //需要相机权限，才能打开摄像头
        if (isCameraOpen && isMicModeOpen && PermissionUtils.isCameraPermissionDenied(getContext()) && PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
            if (PermissionUtils.isCameraPermissionRequested()) {
                ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
            } else {
                PermissionsHelper.requestCameraAndAudioPermission((BaseActivity) getActivity(), localVideoView);
            }
        }

        // The open request is issued whether or not permission was just requested; when the camera
        // is not wanted, the loading view is hidden right away.
        if (isCameraOpen) {
            RTLive.getIns().videoOpenCamera();
        } else {
            processLoadingView(false);
        }
        if (isMicModeOpen) {
            RTLive.getIns().audioOpenMic();
        }
        // On iv_camera and iv_mic, the selected state means closed. iv_mic is only set selected
        // here and is not cleared when the mic is open.
        iv_camera.setSelected(!isCameraOpen);
        if (!isMicModeOpen) {
            iv_mic.setSelected(true);
        }

        String logoPath = RTSharedPref.getIns().getString("video.logo.data.png", "");
        // onVideoLogoDataPng decodes the stored file only if the room reports a video logo.
        onVideoLogoDataPng(logoPath);

    }

    @Override
    public void onCameraPermission() {
        // A camera permission that was already requested once leads to an error dialog posted to
        // the UI thread. Otherwise permission is requested and the camera opened through
        // PermissionsHelper.
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));

                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localVideoView);
        }
    }

    @Override
    public int onCameraPermissionCheck(Context context, String camera) {
        // Always returns 0 without checking the context or camera argument.
        return 0;
    }

    /**
     * Selected means the flash is on, so the label offers the opposite action. This runs on the
     * caller's thread, unlike setFlashImageEnable, which posts.
     */
    private void setFlashImageSelect(boolean isSelect) {
        iv_flash.setSelected(isSelect);
        tv_flash.setText(getString(isSelect ? R.string.gl_close_flash : R.string.gl_open_flash));
    }

    /**
     * Posts its work, so it can be called from camera callbacks. Disabling also resets the label
     * to the open-flash text.
     */
    private void setFlashImageEnable(final boolean enable) {
        post(new Runnable() {
            @Override
            public void run() {
                iv_flash.setEnabled(enable);
                tv_flash.setTextColor(getContext().getResources().getColor(enable ? R.color.gl_pt_btn_text_enable : R.color.gl_pt_btn_text_unable));
                if (!enable) {
                    tv_flash.setText(R.string.gl_open_flash);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Branches that return keep the second button page as it is. Branches that fall through
        // (cast, AS, flash, change line, share, roll call, report bug, blank area) end at
        // switchBtnsMore(false), which hides that page.
        int vId = v.getId();
        if (vId == R.id.gs_btn_start_live) {
            startLive();
            btn_start_live.setVisibility(View.GONE);
            return;
        } else if (vId == R.id.gs_gs_iv_exit) {
            ((PortraitLiveActivity) getContext()).onBackPressed();
            return;

        } else if (vId == R.id.iv_beauty) {
            // Selected is flipped first, so beauty is turned on when the button ends up
            // unselected.
            iv_beauty.setSelected(!iv_beauty.isSelected());
            localVideoView.switchBeauty(!iv_beauty.isSelected());
            return;

        } else if (vId == R.id.iv_switch) {
            localVideoView.doCameraSwitch();
            clearFocusUI();
            return;

        } else if (vId == R.id.iv_camera) {
            // Selected means the camera is closed, so the click opens it. For example,
            // selected=true leads to videoOpenCamera, the switch button is shown, and the button
            // becomes unselected. Closing the camera also switches to the mic-level view.
            if (v.isSelected()) {
                RTLive.getIns().videoOpenCamera();
            } else {
                clearFocusUI();
                RTLive.getIns().videoCloseCamera();
                showMicLevel();
            }
            // Uses the state before the flip: opening the camera shows the switch button, closing
            // it hides it.
            showCameraSwitchBtn(v.isSelected());

            iv_camera.setSelected(!v.isSelected());
            return;

        } else if (vId == R.id.iv_mic) {
            // Same inverted meaning as the camera button. Resetting the level to 0 on close only
            // has an effect in audio-only mode, because showAudioLevel returns early while the
            // camera is open.
            if (v.isSelected()) {
                RTLive.getIns().audioOpenMic();
            } else {
                RTLive.getIns().audioCloseMic();
                showAudioLevel(0);
            }
            iv_mic.setSelected(!iv_mic.isSelected());
            // Keeps the AS holder's mic indicator in step with the new selected state.
            if (mAsHolder != null) {
                mAsHolder.setSelectedMic(iv_mic.isSelected());
            }
            return;

        } else if (vId == R.id.iv_chat) {
            // A new dialog is built on each click and replaces the previous reference.
            CustomInputDialog.Builder builder = new CustomInputDialog.Builder(getContext());
            inputDialog = builder.create();
            inputDialog.show();
            return;

        } else if (vId == R.id.iv_more) {
            switchBtnsMore(true);
            // Share visibility is read from the static GSRoomManager.isShowShare flag each time
            // the page opens.
            findViewById(R.id.ly_share_1).setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
            return;


        } else if (vId == R.id.iv_cast) {
            // When the live is neither started nor paused, a toast is shown and the method returns
            // without hiding the second page.
            if (!RTLive.getIns().isLiveStart() && !RTLive.getIns().isLivePause()) {//还未开播
                GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true, R.drawable.warming_bg, 0);
                return;
            }
            // Selected means the button currently offers resume. A paused live is resumed;
            // otherwise startLive publishes again.
            if (v.isSelected()) {//可开启播
                if (RTLive.getIns().isLivePause()) {
                    resumeLive();
                } else {
                    startLive();
                }
            } else {
                pauseLive();
            }

            // Flipped locally right away; onRoomPublish also sets this button from the room's
            // publish status.
            setCastImageSelect(!v.isSelected());

        } else if (vId == R.id.iv_start_as) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Created once, on first use. A logo that is already decoded is applied now, and later
            // logos are pushed by onVideoLogoDataPng.
            if (mAsHolder == null) {
                mAsHolder = new PublishAsHolder();
                mAsHolder.setOnPublishAsHolderListener(this);
                if (null != mVideoDataPng) {
                    int publishVideoSize = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    mAsHolder.setVideoDataPng(mVideoDataPng, publishVideoSize, publishVideoSize);
                }
            }
            // Whether this user's own AS is playing decides between starting it, sized from the
            // display metrics minus two dimension resources, and stopping it.
            if (!((AsEventImpl) RTRoom.getIns().getAsEvent()).isSelfAsPlaying()) {
                mAsHolder.asStart((Activity) getContext(),
                        dm.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom),
                        dm.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left),
                        GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true));
            } else {
                mAsHolder.asStopItemMore();
            }

        } else if (vId == R.id.iv_flash) {
            switchFlash(!v.isSelected());

        } else if (vId == R.id.iv_change_line) {
            idcHolder.selectIdc();

        } else if (vId == R.id.iv_share || vId == R.id.iv_share_2) {
            // Created lazily on the first share click and reused afterwards.
            if (newShareHolder == null) {
                newShareHolder = new NewShareHolder(rootView.findViewById(R.id.new_share_layout), null);
            }
            newShareHolder.show(true);
        } else if (vId == R.id.iv_roll_call) {
            RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
        } else if (vId == R.id.iv_report_bug) {
            GenseeUtils.selfSendLog(getContext());

        } else if (vId == R.id.ly_btns_second_blank) {
        } else if (vId == R.id.gs_ly_tip_mount) {
            // Opening the tip board hides the danmaku view and leaves the button pages unchanged.
            tipBoardHolder.show(true);
            danmakuView.setVisibility(View.GONE);
            return;
        } else {
            return;
        }

        switchBtnsMore(false);
    }

    /**
     * 是否需要显示电子导播的弹窗
     */
    private boolean isNeedShowAsDialog;

    /**
     * Shows the receiver dialog at once if the camera already opened; otherwise leaves the flag
     * set so the dialog appears after the camera opens.
     */
    public void onAsStart() {
        isNeedShowAsDialog = true;
        if (isCameraCanOpen) {
            isNeedShowAsDialog = false;

            ((PortraitLiveActivity) getContext()).showReceiverAs();
        }
    }

    public void onAsEnd() {
        isNeedShowAsDialog = false;
    }

    @Override
    public void onAsMicOperation(boolean isOpen) {
        iv_mic.setSelected(isOpen);
    }

    /**
     * 切换摄像头的时候清空
     */
    public void clearFocusUI() {
        if (mFocusManager != null) {
            mFocusManager.cancelAutoFocus();
        }
    }

    /**
     * Selected shows the resume label, unselected the pause label.
     */
    private void setCastImageSelect(boolean isSelect) {
        iv_cast.setSelected(isSelect);
        tv_cast.setText(getString(isSelect ? R.string.gl_resume_live : R.string.gl_pause_live));
    }

    @Override
    public void onUserCountChange(final String userCount) {
        if (tv_room_users != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    tv_room_users.setText(userCount);
                }
            });
        }
    }

    /**
     * Null or empty titles are ignored and keep the previous text; others are length-formatted
     * first.
     */
    public void updateTitle(String title) {
        if (!TextUtils.isEmpty(title) && tv_room_title != null) {
            String result = GenseeUtils.formatTitleLength(title);
            tv_room_title.setText(result);
        }
    }

    /**
     * Any pending tick is removed first, so at most one polling loop runs; showTime(false) only
     * stops it. Each tick queries the SDK's publish time and re-posts itself after 1000 ms,
     * whatever the query returns.
     */
    public void showTime(boolean isStart) {
        if (showTimeRunnable != null) {
            mHandler.removeCallbacks(showTimeRunnable);
        }
        if (!isStart)
            return;


        showTimeRunnable = new Runnable() {
            @Override
            public void run() {
                RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean arg0, final int time, String arg2) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                // The returned time is multiplied by 1000 before formatting, so 75
                                // becomes 75000. The text is also cached in RTLive.
                                String showTime = GenseeUtils.getTime(time * 1000);
                                RTLive.getIns().setLiveStartedTime(showTime);
                                live_started_time.setText(showTime);
                            }
                        });

                    }
                });
                mHandler.postDelayed(this, 1000);
            }
        };

        mHandler.post(showTimeRunnable);

    }

    public void onResume() {
        GenseeLog.i(TAG, "onResume");
        // Pairs with onStop, which removes all children. Re-adding only when the container is
        // empty avoids adding a view that already has a parent.
        if (localvideoview_rl.getChildCount() <= 0) {
            localvideoview_rl.addView(localVideoView);
        }
    }

    public void onStop() {
        GenseeLog.i(TAG, "onStop");
        localvideoview_rl.removeAllViews();
        mFocusManager.cancelAutoFocus();
    }

    /**
     * Releases the preview, stops mic-level updates, frees the AS SDK resources and recycles the
     * logo.
     */
    public void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        localVideoView.release();
        if (threadPool != null) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        if (mAsHolder != null) {
            mAsHolder.asDestroy();//释放电子导播SDK的资源
        }
        //释放logo图
        if (mVideoDataPng != null) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
    }

    public void onAudioOpen() {
        iv_mic.setSelected(false);
    }

    public void onAudioClose() {
        iv_mic.setSelected(true);
    }

    /**
     * Leaving audio-only mode hides the mic-level view. A saved FLASH_STATUS of 1 turns the flash
     * back on once, then the key is reset to -1 so the restore does not repeat.
     */
    public void onCameraOpen() {
        iv_camera.setSelected(false);
        closeMicLevel();
        if (GLiveSharePreferences.getIns().getInt("FLASH_STATUS", -1) == 1) {
            switchFlash(true);
            GLiveSharePreferences.getIns().putInt("FLASH_STATUS", -1);
        }
    }

    /**
     * Closing the camera disables the flash button and records the flash as off in RTLive.
     */
    public void onCameraClose() {
        iv_camera.setSelected(true);
        setFlashImageEnable(false);
        RTLive.getIns().setFlashOn(false);
    }

    /**
     * Each page switch also refreshes the AS start/end label.
     */
    public void switchBtnsMore(boolean isShowSecondPage) {
        ly_btns_second_page.setVisibility(isShowSecondPage ? View.VISIBLE : View.GONE);
        setAsText();
    }

    public void setAsText() {
        if (!((AsEventImpl) RTRoom.getIns().getAsEvent()).isSelfAsPlaying())
            tvAs.setText(getContext().getResources().getString(R.string.gl_as_start));
        else
            tvAs.setText(getContext().getResources().getString(R.string.gl_as_end));
    }

    /**
     * @param isShow 切换摄像头是否显示
     */
    private void showCameraSwitchBtn(final boolean isShow) {
        iv_switch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Records whether the switch button was visible when receiver status hid it, so it can be
     * shown again later.
     */
    private boolean bRestoreSwitchCamera;//需要恢复摄像头切换按钮状态

    /**
     * Example: the switch is visible and isReceiver=false, so the flag becomes true and the switch
     * is hidden. A later isReceiver=true shows it again and clears the flag. If the switch was
     * already hidden, the flag stays false and nothing is restored.
     */
    public void receiverAsStatus(boolean isReceiver) {
        iv_camera.setVisibility(isReceiver ? View.VISIBLE : View.GONE);
        iv_mic.setVisibility(isReceiver ? View.VISIBLE : View.GONE);
        if (isReceiver && bRestoreSwitchCamera) {//收到电子导播状态时，查看是否需要恢复切换摄像头按钮显示
            iv_switch.setVisibility(View.VISIBLE);
            bRestoreSwitchCamera = false;
        }
        if (!isReceiver) {//认麦电子导播后，隐藏三个按钮
            if (!bRestoreSwitchCamera) {//如果摄像头切换按钮还没被隐藏，则作记录，稍后在收到认麦结束广播后恢复
                bRestoreSwitchCamera = iv_switch.getVisibility() == View.VISIBLE;
            }
            iv_switch.setVisibility(View.GONE);
        }
    }

    /**
     * 开播
     */
    public void startLive() {
        GenseeLog.d(TAG, "startLive!");
        UserInfo userInfo = RTLive.getIns().getSelf();

        if (userInfo != null && userInfo.IsHost()) {

            RTLive.getIns().getRtSdk().videoActive(userInfo.getId(), true, null);

            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    /**
     * 暂停直播
     */
    private void pauseLive() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo != null && userInfo.IsHost()) {
            RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
            RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
        }
    }

    /**
     * 恢复直播（解除暂停）
     */
    public void resumeLive() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo != null && userInfo.IsHost()) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }

    }

    /**
     * Lets the reusable task carry an int into run.
     */
    abstract class MyRunnable implements Runnable {
        protected int intTmp;
    }

    /**
     * Levels are shown only in audio-only mode. They are dropped when no live pool exists, that
     * is, before showMicLevel or after closeMicLevel.
     */
    public void showAudioLevel(Integer micLevel) {
        if (RTLive.getIns().isVideoCameraOpen()) {//只有是录音模式才显示音量
            return;
        }
        if (micVlolumeRun == null) {
            micVlolumeRun = new MyRunnable() {
                @Override
                public void run() {
                    voiceLineView.setVolume(intTmp);
                }
            };
        }
        // The shared task's value is overwritten before submit, so a run that is still queued
        // reads the newest level.
        micVlolumeRun.intTmp = micLevel;
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.submit(micVlolumeRun);
        }
    }


    /**
     * The pool is created before the views are swapped, so levels submitted right after a camera
     * close are not dropped.
     */
    public void showMicLevel() {
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = Executors.newSingleThreadExecutor();
        }
        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.VISIBLE);
                localVideoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stops level updates first, then hides the mic view. The preview is shown again only if the
     * camera is actually open.
     */
    public void closeMicLevel() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.GONE);
                if (RTLive.getIns().isVideoCameraOpen()) {
                    if (localVideoView.getVisibility() != View.VISIBLE) {
                        localVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 闪关灯的开关切换
     */
    private void switchFlash(boolean isOpen) {
        setFlashImageSelect(isOpen);
        localVideoView.switchFlashOnOrOff(isOpen);
        RTLive.getIns().setFlashOn(isOpen);
    }

    /**
     * The last open result reported by the camera; onAsStart reads it to decide whether to show
     * the receiver dialog now.
     */
    private boolean isCameraCanOpen;

    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int isFront) {
        }

        @Override
        public void onCameraOpen(final boolean isOpen) {
            post(new Runnable() {
                @Override
                public void run() {
                    isCameraCanOpen = isOpen;
                    //刚开启时，需要设置为闪光灯为灰色，且为低下状态
                    setFlashImageEnable(localVideoView.isSupportFlashOnOrOff());
                    setFlashImageSelect(false);
                    if (isCameraCanOpen) {//摄像头已开启
                        ((PortraitLiveActivity) getContext()).showHardCodeFirstGuide();
                        if (isNeedShowAsDialog) {//并有电子导播通知
                            isNeedShowAsDialog = false;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((PortraitLiveActivity) getContext()).showReceiverAs();
                                }
                            }, ((PortraitLiveActivity) getContext()).dialogUntilFinished + 1000);
                        }
                    }
                }
            });
        }

        @Override
        public void onPreviewSize(int width, int height) {
        }

        @Override
        public void onManualFocus(boolean focusStarted) {
            if (mFocusManager != null) {
                mFocusManager.onManualFocus(focusStarted);
            }
        }
    }


    /**
     * Hides the start button and shows the loading view until the state callback reports
     * otherwise.
     */
    public void onRoomReconnect() {
        btn_start_live.setVisibility(View.GONE);
        processLoadingView(true);
    }


    /**
     * The object must be a Byte. Status 1 sets the cast button unselected (pause label); status 3
     * sets it selected (resume label), but only for a host. Any other value leaves it unchanged.
     */
    public void onRoomPublish(Object object) {
        Byte status = (Byte) object;
        if (status == 1) {
            setCastImageSelect(false);
        } else if (status == 3 && RTLive.getIns().isHost()) {
            setCastImageSelect(true);
        }
    }

    @Override
    public void onAvJoinAndPublishState(final int status, final boolean btnBeShow, final boolean isLoading) {
        post(new Runnable() {
            @Override
            public void run() {
                processLoadingView(isLoading);
                btn_start_live.setVisibility(btnBeShow ? View.VISIBLE : View.GONE);
                switch (status) {
                    case 0:
                        btn_start_live.setText(R.string.gl_start_live);
                        break;
                    case 3:
                        btn_start_live.setText(R.string.gl_resume_live);
                        break;
                }
            }
        });
    }

    /**
     * The no-video background and the activity's loading bar are always shown or hidden together.
     */
    private void processLoadingView(boolean isLoading) {
        setVideoBgVisibility(isLoading);
        ((PortraitLiveActivity) getContext()).showLinLoadPbView(isLoading);
    }

    @Override
    public void onDashangEnable(final boolean bEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                if (bEnable) {
                    gs_ly_tip_mount.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onTipNotify(RewardResult arg0, final int arg1) {
        final String dashangRMBTotal = GenseeUtils.getRMBText(arg1);
        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(dashangRMBTotal);
            }
        });

        if (tipBoardHolder != null) {
            addTipDanma(arg0.getName(), arg0.getTotal());
        }


        if (chatImpl != null) {
            String rewardSuccessStr = arg0.getName() + " " + getString(R.string.gl_gs_tip_tiped);
            chatImpl.addTipMessage(rewardSuccessStr, arg0.getUserId());
        }

    }

    @Override
    public void onTipQueryTopList(int arg0, TipInfo[] arg1) {
        if (tipBoardHolder != null)
            tipBoardHolder.onTipQueryTopList(arg1);
    }

    @Override
    public void onTipQueryTotalAmount(int arg0, int arg1) {
        final String dashangRMBTotal = GenseeUtils.getRMBText(arg1);
        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(dashangRMBTotal);
            }
        });

        if (tipBoardHolder != null)
            tipBoardHolder.onTipQueryTotalAmount(arg1);
    }

    /**
     * Names are shortened with formatText(name, 12), and the danmaku level is derived from the
     * tipper's total.
     */
    public void addTipDanma(final String name, final long total) {
        if (danmaku != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    final String showName = GenseeUtils.formatText(name, 12);
                    danmaku.addRewardDanmaku(RewardDanmaku.getLevelByTotalReword(total), showName + " " + getString(R.string.gl_gs_tip_tiped));
                }
            });
        }
    }

    @Override
    public void onGotoPay(PayInfo payInfo) {
    }

    @Override
    public void onDashangAlipay(boolean bNeedRet) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAsHolder != null) {
            mAsHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
        if (mFocusManager != null) {
            mFocusManager.cancelAutoFocus();
        }
    }

    private void setVideoBgVisibility(boolean isShow) {
        view_no_video_bg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private PublishAsHolder mAsHolder;

    @Override
    public void onVideoCameraOpen() {
    }

    @Override
    public void onVideoLogoDataPng(final String path) {
        post(new Runnable() {//logo图设置
            @Override
            public void run() {
                if (RTLive.getIns().isHaveVideoLogo()) {

                    int publishLogoY = getContext().getResources().getDimensionPixelSize(R.dimen.gl_portrait_video_logo_top);
                    int publishLogoX = getContext().getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                    int publishVideoSize = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    if (mVideoDataPng != null) {
                        mVideoDataPng.recycle();
                        mVideoDataPng = null;
                    }
                    mVideoDataPng = BitmapFactory.decodeFile(path);
                    if (null != mVideoDataPng) {

                        localVideoView.setVideoDataPng(mVideoDataPng, publishLogoY, publishLogoX, publishVideoSize, publishVideoSize);
                        if (null != mAsHolder) {
                            mAsHolder.setVideoDataPng(mVideoDataPng, publishVideoSize, publishVideoSize);
                        }

                    }
                }
            }
        });
    }
}
