/*
 * Base screen for joining and running a live room. onCreate sets the layout, status bar strip,
 * launch data and loading view, then checks free storage and initializes the chat and QA message
 * stores. It then either re-joins through the SDK (when restoring with a saved login entity) or
 * checks the network and joins through one of three paths chosen by the start type. Join and leave
 * results from the RTLive singleton become error dialogs, receiver registration or exit(), while
 * network switches update the loading view and prompts. Subclasses supply the layout,
 * onRoomJoinSuccess and onDismissClick.
 */
package com.gensee.glivesdk.glive.live;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.ConnectionReceiver;
import com.gensee.glivesdk.glive.ImageBaseActivity;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.LoadingViewHolder;
import com.gensee.glivesdk.holder.join.Join;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.voiceengine.WebRtcAudioManager;

/**
 * 横竖屏页面之间的基类
 */

public abstract class BaseLiveActivity extends ImageBaseActivity implements WebRtcAudioManager.RecordPermissionListener {
    /**
     * Keys that onSaveInstanceState writes into the saved-state bundle; initData reads differently
     * named intent extras.
     */
    private static final String APP_LANCHCODE = "APP_LANCHCODE";
    private static final String APP_START_TYPE = "APP_START_TYPE";
    // 是否正常退出
    protected static final int EXIT_NORMAL = 0;
    protected static final int EXIT_EXCEPTION = 1;
    /**
     * Starts at EXIT_EXCEPTION; this class never changes it.
     */
    protected int nExitStatus = EXIT_EXCEPTION;
    protected RTLive simpleImpl;
    protected Danmaku mDanmaku;
    protected RelativeLayout relExit;
    protected LoadingViewHolder mLoadingViewHolder;
    /**
     * Loaded from the LIVE_ENTER_FLAG extra in onRoleHostDowngrade. While false, onDestroy stops
     * the log service and a host downgrade also sets the application-wide flag.
     */
    protected boolean bEnterFlag = false;
    /**
     * joinWithLaunchCode还是joinWithWebApi
     */
    private String appStartType = "";
    private String launchCode = "";
    /**
     * join(String, LoginResEntity) acts only when this is non-null.
     */
    private Join mJoin;
    private PhoneStateReceiver phoneStateReceiver;
    private View rectView;
    private LoginResEntity loginResEntity = null;
    private JoinParams mJoinParams;

    /**
     * Records the app version in shared preferences, then copies launch code, start type, login
     * entity and SDK join params from the intent extras. Without extras these keep their defaults
     * ("" or null).
     */
    private void initData() {
        String versionName = GenseeUtils.getVersionName(this);
        RTSharedPref.getIns().putString("app.version", versionName);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                launchCode = (String) bundle.getSerializable("APP_LAUNCH_CODE");
                appStartType = bundle.getString("APP_START_TYPE");
                loginResEntity = (LoginResEntity) getIntent().getSerializableExtra("APP_LAUNCH_ENTITY");
                mJoinParams = (JoinParams) getIntent().getSerializableExtra("APP_INIT_PARAMS");
                GenseeLog.i(TAG, "initData  appStartType = " + appStartType + ",launchCode = " + launchCode + ",loginResEntity=" + loginResEntity+",mJoinParams="+mJoinParams);
            }
        }
        // Assigned whether or not extras exist, so release() finds simpleImpl non-null once
        // onCreate has run.
        simpleImpl = RTLive.getIns();
    }

    /**
     * mDanmaku is not assigned in this class; the listener is forwarded to whatever instance it
     * holds when called.
     */
    public void addDanmakuShowListener(Danmaku.OnShowDanmakuListener onShowDanmakuListener) {
        mDanmaku.addOnShowDanmakuListener(onShowDanmakuListener);
    }

    /**
     * Left empty so no binding happens at this point; onRoomJoin calls super.bindService() itself
     * after a successful join, and only for an initial host join.
     */
    @Override
    protected void bindService() {

    }

    protected void bringToFront() {
        mLoadingViewHolder.bringToFront();
    }

    /**
     * Three routes: a host whose role was not downgraded and who has a recorded live start time
     * goes to LiveAchievedActivity with that time, which is then cleared. Otherwise a screen
     * opened from the live list just finishes. In every other case the application callback's
     * onExit runs if one is set. finish() is called on every route.
     */
    @Override
    public void exit() {
        boolean isHost = RTLive.getIns().isHost();
        Bundle bundle = getIntent().getExtras();
        boolean isFromLiveList = GSRoomManager.isFromLiveList;
        String live_started_time = RTLive.getIns().getLiveStartedTime();
        if (!bHostRoleDown && isHost && !TextUtils.isEmpty(live_started_time)) {
            Intent intent = new Intent(this, LiveAchievedActivity.class);
            intent.putExtra("live_started_time", live_started_time);
            startActivity(intent);
            finish();
            RTLive.getIns().clearLiveStartedTime();
        } else if(isFromLiveList){
            finish();
        }else{
            GSLiveCallback liveCallback = GLiveApplication.getLiveCallback();
            if(liveCallback != null){
                liveCallback.onExit(this);
            }
        }
        finish();
    }

    /**
     * Checks run in order host, presenter, panelist, so a user who is both host and presenter gets
     * 3, not 2.
     */
    public byte getDanmakuPriority(UserInfo userInfo) {
        if (userInfo.IsHost()) {
            return 3;
        } else if (userInfo.IsPresentor()) {
            return 2;
        } else if (userInfo.IsPanelist()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Narrows the remaining countdown milliseconds to int, e.g. 4999 stays 4999.
     */
    public int getDialogUntilFinished() {
        return (int) dialogUntilFinished;
    }

    protected abstract int getLayoutResID();

    /**
     * Default loading holder is built on the view with id relRoot, so the subclass layout must
     * contain it unless this method is overridden.
     */
    protected LoadingViewHolder getLoadingViewHolder() {
        return new LoadingViewHolder(findViewById(R.id.relRoot), null);
    }

    /**
     * 打赏页面
     *
     * @return
     */
    public RewardHolder getRewardHolder() {
        return null;
    }

    public int getUIMode() {
        return 0;
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        // From KitKat on, makes the status bar translucent and adds a black view of status-bar
        // height to the decor view. rectView is later recolored by setFullScreenFlag and
        // setNormaScreenFlag.
        int currentapiVersion = Build.VERSION.SDK_INT;
        //Android4.4以上状态栏透明可见
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            int statusBarHeightInt = getResources().getDimensionPixelSize(resourceId);
            rectView = new View(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeightInt);
            rectView.setLayoutParams(p);
            rectView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.gl_black));
            ((ViewGroup) getWindow().getDecorView()).addView(rectView);
            // Takes the first child of the content frame, so this must run after setContentView;
            // making it fit system windows pads the content below the status bar strip.
            ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
            mContentView = (ViewGroup) mContentView.getChildAt(0);
            mContentView.setFitsSystemWindows(true);
            mContentView.setClipToPadding(true);
        }

        //Android6.0及以上状态栏文字黑色显示
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            // Clears every system UI visibility flag on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Uses findViewById, so it must follow setContentView. mLoadingViewHolder is created here and
     * used by join() through joinInitUI.
     */
    protected void initView(Bundle savedInstanceState) {
        relExit = (RelativeLayout) findViewById(R.id.exit_rel);
        mLoadingViewHolder = getLoadingViewHolder();
    }

    /**
     * 5 is the status reLogin answers with the no-network dialog.
     */
    public boolean isNoNet() {
        return netStatus == 5;
    }

    /**
     * Re-reads the RTLive singleton and shows the loading progress. A join is issued only when
     * getStatus() returns 1. For a desktop start, the login entity is used if present, otherwise
     * the launch code goes to joinWithParam. An unknown start type issues no join, so the progress
     * view stays up.
     */
    @Override
    protected void join() {
        simpleImpl = RTLive.getIns();
        joinInitUI(simpleImpl);
        if (simpleImpl.getStatus() == 1) {
            if ("APP_WEB_START".equals(appStartType)) {//后台开启
                simpleImpl.joinWithLaunchCode(launchCode);
            } else if ("APP_DESKTOP_START".equals(appStartType)) { // 桌面开启
                if (loginResEntity != null) {
                    simpleImpl.joinWithWebApi(loginResEntity);
                } else {
                    simpleImpl.joinWithParam(launchCode);
                }
            } else if ("APP_GSLIVE_SDK_START".equals(appStartType)) {
                simpleImpl.gLiveSDKJoin(this, mJoinParams);
            }
        }
    }

    /**
     * Runs on the UI thread: stores the entity and also writes it into the intent. A later
     * onCreate with saved state sees that extra and takes the reLogin path. Then join() runs
     * again.
     */
    public void join(String param, final LoginResEntity entiny) {
        if (mJoin != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginResEntity = entiny;
                    BaseLiveActivity.this.getIntent().putExtra("APP_LAUNCH_ENTITY", entiny);
                    join();
                }
            });
        }
    }

    /**
     * Same status gate as join(): the inherited network check runs only when RTLive status is 1.
     */
    @Override
    protected void joinCheckNetwork() {
        if (simpleImpl.getStatus() != 1)
            return;
        super.joinCheckNetwork();
    }

    protected void joinInitUI(RTLive simpleImpl) {
        mLoadingViewHolder.showLinLoadPb();
    }

    /**
     * Order matters: layout first, then status bar (reads the content child), launch data, and
     * views (creates the loading holder that join needs).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResManager.getIns().init(this);
        setContentView(getLayoutResID());
        initStatusBar();
        initData();
        initView(savedInstanceState);
        long freeSize = GenseeUtils.getSDFreeSize();
        //剩余空间不足
        if (freeSize < 300) {
            showErrDialog(getString(R.string.gl_gs_storage_space_full), getString(R.string.gl_i_known));
            return;
        }
        reCreateDatabase();
        // Restoration is decided by the intent extra, not by the saved bundle contents: a
        // recreated activity whose intent carries a login entity re-joins via reLogin.
        if (savedInstanceState != null && getIntent().getSerializableExtra("APP_LAUNCH_ENTITY") != null) {
            GenseeLog.d("BaseLiveActivity client api reLogin");
            reLogin();
        } else {
            joinCheckNetwork();
        }

        //录音权限监听
        WebRtcAudioManager.setRecordPermissionListener(this);
    }


    /**
     * Always uses the SDK join with mJoinParams, whatever the original start type was.
     */
    private void reJoinWeb() {
        RTLive.getIns().gLiveSDKJoin(this, mJoinParams);
    }

    /**
     * Reads the current network type first. 4 re-joins at once, 5 shows the no-network dialog and
     * does not join, and any other type shows a network tip whose confirm button re-joins.
     */
    private void reLogin() {
        netStatus = ConnectionReceiver.getNetType(this);
        if (netStatus == 4) {
            reJoinWeb();
        } else if (netStatus == 5) {
            showErrDialog(getString(R.string.gl_net_no_network), getString(R.string.gl_i_known));
        } else {
            String msg = getNetTip(netStatus);
            showDialogByNet(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reJoinWeb();
                }
            });
        }
    }

    /**
     * The parameter is the new status and this.netStatus the stored one. For 5: not joined shows
     * the disconnected view; joined with bTrue shows progress; otherwise the view is hidden. For
     * other statuses, reconnecting or bTrue shows progress. Otherwise it hides only when new
     * equals stored, else the view is left unchanged. Example: from onSwitchMobile the two always
     * differ, so that last branch never hides.
     */
    private void showLinLoadPbView(int netStatus, boolean bTrue) {
        GenseeLog.d(TAG, "showLinLoadPbView netStatus = " + netStatus + " this.netStatus = " + this.netStatus + " bTrue = " + bTrue + " bReconnect = " + RTLive.getIns().isReconnecting() + " isJoin = " + RTLive.getIns().isJoin());
        if (netStatus == 5) {
            if (!RTLive.getIns().isJoin()) {
                mLoadingViewHolder.showLinLoadNetDisconnected();
            } else if (bTrue) {
                mLoadingViewHolder.showLinLoadPb();
            } else {
                mLoadingViewHolder.show(false);
            }
        } else if (RTLive.getIns().isReconnecting() || bTrue) {
            mLoadingViewHolder.showLinLoadPb();
        } else if (this.netStatus == netStatus) {
            mLoadingViewHolder.show(false);
        }
    }

    /**
     * Clears Rx disposables and removes the record-permission listener set in onCreate. The log
     * service is stopped only when bEnterFlag is false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!bEnterFlag){
            stopLogService();
        }
        RxDisposableManager.getIns().clearDisposable();
        WebRtcAudioManager.setRecordPermissionListener(null);
    }

    protected abstract void onDismissClick(String dismissMsg);


    /**
     * Leaves the room on the UI thread via release().
     */
    @Override
    public void onMaxBackgroudStayTime() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 用户无录音权限
     */
    @Override
    public void onNoRecordPermission() {
        if (PermissionUtils.isRecordPermissionRequested()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCancelErrMsg(getString(R.string.gl_package_no_record_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestRecordAudioPermissionAndOpen(this);
        }
    }

    /**
     * 请求权限的回调函数
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                PermissionsHelper.requestPermissionResult(this, requestCode, getCameraPermissionCallback(), permissions[i]);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                PermissionsHelper.requestPermissionResult(this, requestCode, getRecordPermissionCallback(), permissions[i]);
            } else {
                PermissionsHelper.requestPermissionResult(this, requestCode, getPermissionResultCallback(), permissions[i]);
            }
        }
    }


    /**
     * Marks RTLive as foreground, reopens the speaker and enables video refresh before the base
     * onResume.
     */
    @Override
    protected void onResume() {
        RTLive.getIns().setAppBackGround(false);
        RTLive.getIns().reOpenSpeaker();
        RTLive.getIns().setRefreshVideo(true);
        super.onResume();
    }

    public void onRewardBtnOnclick() {

    }

    /**
     * 主持人角色降级
     */
    public void onRoleHostDowngrade() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable("LIVE_ENTER_FLAG") != null) {
            bEnterFlag = (Boolean) bundle.getSerializable("LIVE_ENTER_FLAG");
        }
        if(!bEnterFlag){
            GLiveApplication.bHostRoleDown = true;
        }
        bHostRoleDown = true;
        release();
    }

    private boolean bHostRoleDown = false;

    /**
     * 0 registers the phone and app receivers and runs the subclass success hook. Each listed
     * failure code maps to a string shown in an error dialog, e.g. 8 shows
     * gl_join_webcast_err_too_early. Unlisted codes leave resId at 0 and show nothing.
     */
    protected void onRoomJoin(final int result) {
        int resId = 0;
        switch (result) {
            case 0:
                registerAppReceiver();
                onRoomJoinSuccess();
                if (RTLive.getIns().isInitHostJoin()) {
                    super.bindService();
                }
                break;
            case 2:
                resId = R.string.gl_join_webcast_err_locked;
                break;
            case 1011:
                resId = R.string.gl_join_panelist;
                break;
            case 3:
                resId = R.string.gl_join_webcast_err_host;
                break;
            case 4:
                resId = R.string.gl_join_webcast_err_license;
                break;
            case 5:
                resId = R.string.gl_join_webcast_err_codec;
                break;
            case 7:
                resId = R.string.gl_join_webcast_err_ip;
                break;
            case 8:
                resId = R.string.gl_join_webcast_err_too_early;
                break;
            case -1:
                // 参数错误
                resId = R.string.gl_join_webcast_err_param;
                break;
            default:
                break;
        }
        if (resId != 0) {
            showErrDialog(getString(resId), getString(R.string.gl_i_known));
        }
    }

    protected abstract void onRoomJoinSuccess();

    /**
     * Receivers are unregistered for every result. 0 hides the exit view and calls exit(); 1 to 4
     * show their dialogs; any other value does nothing more.
     */
    protected void onRoomLeave(final int result) {
        unRegisterReceiver();

        switch (result) {
            case 0://正常退出
                relExit.setVisibility(View.GONE);
                exit();
                break;
            case 1://被踢
                showErrDialog(getString(R.string.gl_leave_err_eject_tip),
                        getString(R.string.gl_i_known));
                break;
            case 2://已结束
                showErrDialog(getString(R.string.gl_leave_webcast_err_timeup), getString(R.string.gl_i_known));
                break;
            case 3://直播关闭
                showErrDialog(getString(R.string.gl_leave_err_close_tip), getString(R.string.gl_exit));
                break;
            case 4://ip限制
                showErrDialog(getString(R.string.gl_leave_err_ip_deny),
                        getString(R.string.gl_i_known));
                break;
        }
    }

    /**
     * Saves start type, launch code and login entity. onCreate's relogin check reads the intent
     * extra, not these saved values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(APP_START_TYPE, appStartType);
        outState.putString(APP_LANCHCODE, launchCode);
        outState.putSerializable("APP_LAUNCH_ENTITY", loginResEntity);
    }

    /**
     * Marks RTLive as background and lets it handle background playback before the base onStop.
     */
    @Override
    protected void onStop() {
        RTLive.getIns().setAppBackGround(true);
        RTLive.getIns().processBackgroundPlay();
        super.onStop();
    }

    /**
     * Ignores a repeat of the stored status. The loading view is updated while the old status is
     * still stored. 5 is recorded and returns without a dialog; other non-4 statuses show a tip
     * whose button does nothing. Switching to 4 cancels the custom dialog only if the previous
     * status was not 4. Example: 4→2 shows the tip and stores 2; 2→4 cancels it and stores 4.
     */
    @Override
    public void onSwitchMobile(final int netStatus) {
        if (netStatus == this.netStatus)
            return;

        showLinLoadPbView(netStatus);
        if (netStatus != 4) {
            if (netStatus == 5) {
                this.netStatus = netStatus;
                return;
            }

            String msg = getNetTip(netStatus);
            showDialogByNet(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            if (netStatus != 5 && this.netStatus != 4) {
                cancelCustomDialog();
            }
        }
        this.netStatus = netStatus;
    }

    public void removeDanmakuShowListener(Danmaku.OnShowDanmakuListener onShowDanmakuListener) {
        mDanmaku.removeDanmakuShowListener(onShowDanmakuListener);
    }


    /**
     * Initializes the chat and QA message stores with the application context; onCreate runs this
     * only after the storage check passes.
     */
    protected void reCreateDatabase() {
        MsgQueue.getIns().initMsgDb(getApplicationContext());
        QaMsgQueue.getIns().initMsgDb(getApplicationContext());
    }

    /**
     * The null check keeps the phone receiver to one registration across repeated joins. RTLive is
     * set as its listener. unRegisterReceiver nulls the field so a later join registers again.
     */
    @Override
    protected void registerAppReceiver() {
        GenseeLog.d(TAG, "registerAppReceiver");
        super.registerAppReceiver();
        if (phoneStateReceiver == null) {
            phoneStateReceiver = new PhoneStateReceiver();
            IntentFilter phoneIntentFilter = new IntentFilter();
            phoneIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(phoneStateReceiver, phoneIntentFilter);
            phoneStateReceiver.setOnPhoneStateListener(RTLive.getIns());
        }
    }

    /**
     * A host who is on the rostrum first sets room recording to stopped and leaves with true.
     * Anyone else, or a null self, leaves with false. Nothing happens before initData has set
     * simpleImpl.
     */
    protected void release() {
        if (simpleImpl != null) {
            UserInfo userInfo = RTLive.getIns().getSelf();
            boolean isStopWebcast = false;
            if (userInfo != null) {
                if (userInfo.IsHost() && RTLive.getIns().isSelfOnRostrum()) {
                    RTLive.getIns().roomRecord(State.S_STOPPED.getValue());
                    isStopWebcast = true;
                } else {
                    isStopWebcast = false;
                }
            }
            simpleImpl.leave(isStopWebcast);
        }
    }

    /**
     * Adds the fullscreen flag and turns the status strip transparent when it is attached;
     * setNormaScreenFlag reverses both, back to black.
     */
    protected void setFullScreenFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (rectView != null && rectView.getParent() != null) {
            rectView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.gl_transparent));
        }
    }

    protected void setLinLoadProLayoutParams(ViewGroup.LayoutParams lp) {
        mLoadingViewHolder.setLinLoadProLayoutParams(lp);
    }

    protected void setNormaScreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (rectView != null && rectView.getParent() != null) {
            rectView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.gl_black));
        }
    }

    /**
     * Cancel dismisses and passes dismissMsg to the subclass; End dismisses and stops the given
     * live-on-demand item by its id.
     */
    public void showDialogByLOD(final LiveodItem liveodItem, final String dismissMsg) {
        showErrMsg(null, getString(R.string.gl_lod_is_on)
                , getString(R.string.gl_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onDismissClick(dismissMsg);
                    }

                }, getString(R.string.gl_end), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        RTLive.getIns().getRtSdk().lodStop(liveodItem.getId(),null);
                    }

                }, null);

    }

    /**
     * Base label of the guide dialog button; the countdown suffix is appended to it.
     */
    private String countDownMsg;
    /**
     * Remaining guide countdown in milliseconds, starting at 5000 and updated on each tick; read
     * through getDialogUntilFinished.
     */
    public long dialogUntilFinished;

    /**
     * Runs only on the first guide and when the hard-encode preference is true (default true). The
     * dialog opens with the label plus " (5)" and its button disabled. A 5 s timer ticks each
     * second; on finish it restores the plain label and enables the button. The first-guide flag
     * is cleared right after the timer starts.
     */
    public void showHardCodeFirstGuide() {
        if (GLiveSharePreferences.getIns().isFirstHardCodeGuide() && GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true)) {
            countDownMsg = getString(R.string.gl_i_known);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrMsg("", getString(R.string.gl_pure_video_hard_encode_first), countDownMsg + " (5)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    getCustomDialogBuilder().setPositiveButtonEnable(false, getResources().getColor(R.color.gl_dialog_btn_text_gray));
                }
            });
            dialogUntilFinished = 5000;
            new CountDownTimer(5 * 1000, 1000) {

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCustomDialogBuilder().setPositiveButtonText(countDownMsg);
                            getCustomDialogBuilder().setPositiveButtonEnable(true, getResources().getColor(R.color.gl_dialog_btn_text2));
                        }
                    });

                }

                @Override
                public void onTick(final long millisUntilFinished) {
                    dialogUntilFinished = millisUntilFinished;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getCustomDialogBuilder() != null) {
                                // Integer division of the remaining time, e.g. 3999 ms shows "
                                // (3)".
                                getCustomDialogBuilder().setPositiveButtonText(countDownMsg + " (" + (millisUntilFinished / 1000) + ")");
                            }

                        }
                    });
                }
            }.start();

            GLiveSharePreferences.getIns().setNotFirstHardCodeGuide();
        }
    }

    /**
     * Uses bTrue false with the given status.
     */
    protected void showLinLoadPbView(int netStatus) {
        showLinLoadPbView(netStatus, false);
    }

    /**
     * Passes the stored status, so when not reconnecting and bTrue is false the loading view is
     * hidden.
     */
    public void showLinLoadPbView(boolean bTrue) {
        showLinLoadPbView(netStatus, bTrue);
    }

    /**
     * Unregisters the phone receiver only if registered and clears it, so calling this twice is
     * harmless.
     */
    @Override
    protected void unRegisterReceiver() {
        GenseeLog.d(TAG, "unRegisterReceiver");
        super.unRegisterReceiver();
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
    }
}
