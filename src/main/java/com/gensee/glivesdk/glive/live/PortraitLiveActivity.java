/*
 * Runs a portrait live broadcast on top of BaseLiveActivity by filling in its hooks: the layout
 * id, initView, joinInitUI and reCreateDatabase. mHandler is created in onCreate before
 * super.onCreate and is later given to RTLive.initResource in joinInitUI. SDK events therefore
 * arrive as Message codes, which MyHandler routes mostly to PortraitLiveHolder. Upgrade, Q&A and
 * hongbao callbacks are registered on the RTLive singleton, and hongbao grab notices are turned
 * into chat messages. Leaving goes through exit() or onDestroy. Both call removeCache, and
 * nExitStatus decides whether onDestroy also runs exceptionExit.
 */
package com.gensee.glivesdk.glive.live;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.PortraitLiveHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.chat.PortraitChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSimpleImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.hongbao.GrabInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.utils.GenseeLog;

/**
 * 直播Activity类
 */
public class PortraitLiveActivity extends BaseLiveActivity
        implements View.OnClickListener, UpgradeAppHoler.OngradeAppDownloadListener, HongbaoImpl.OnHongbaoGrabbedNotifyListener, PublishRecevierAsHolder.OnPublishReceiverAsListener {

    /**
     * This holder is used without null checks in onPause, onResume, onStop, onDestroy and most
     * handler cases, so initView must have created it before those run.
     */
    private PortraitLiveHolder portraitLiveHolder;
    private PortraitChatHolder      portraitChatHolder;
    /**
     * This field is set only from outside through setChatImpl and may be null. The hongbao notice
     * and removeCache both check it.
     */
    private ChatImpl                chatImpl;
    private Handler                 mHandler;
    private UpgradeAppHoler         mUpgradeAppHoler;
    private QaSimpleImpl            qaSimpleImpl;
    private View                    rootView;
    /**
     * 主界面构造函数
     *
     */
    public PortraitLiveActivity() {
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.gl_activity_portrait_live;
    }

    @Override
    protected void reCreateDatabase() {
        // This re-initialises the MsgQueue message database with the application context, not the
        // activity.
        MsgQueue.getIns().initMsgDb(getApplicationContext());
    }

    /**
     * This overrides the base hook with an empty body.
     */
    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        rootView = findViewById(R.id.relRoot);
        // The upgrade holder is both RTLive's upgrade listener and the source of ongradeAppFailure
        // and onInstallApk calls back into this activity.
        mUpgradeAppHoler = new UpgradeAppHoler(rootView,null);
        RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
        mUpgradeAppHoler.setOngradeAppDownloadListener(this);
        qaSimpleImpl = new QaSimpleImpl();
        RTLive.getIns().setQaCallBack(qaSimpleImpl);
        portraitLiveHolder = new PortraitLiveHolder(
                findViewById(R.id.portait_layout_root), null);
    }

    @Override
    protected void joinInitUI(RTLive rtLive) {
        super.joinInitUI(rtLive);
        // SDK events are posted to mHandler, which is why the handler must exist before this hook
        // runs.
        rtLive.initResource(getApplicationContext(), mHandler);
        // No document callback is registered for this portrait screen.
        rtLive.getRtSdk().setDocCallback(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so that the holder can handle requests it started itself.
        portraitLiveHolder.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for confirmation. The continue button only
        // dismisses the dialog. The end button releases the session and then shows relExit on top
        // of the other views.
        showErrMsg("",
                getString(R.string.gl_end_webcast),
                getString(R.string.gl_continues),
                getResources().getColor(R.color.gl_dialog_btn_text2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.gl_end),
                getResources().getColor(R.color.gl_dialog_btn_text1),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        PortraitLiveActivity.this.release();
                        PortraitLiveActivity.this.relExit.setVisibility(View.VISIBLE);
                        PortraitLiveActivity.this.relExit.bringToFront();
                    }
                }, null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // The screen is kept on for the whole broadcast.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The handler is created before super.onCreate, so it is already set when joinInitUI later
        // hands it to the SDK.
        mHandler = new MyHandler();
        super.onCreate(savedInstanceState);
        GenseeLog.i(TAG, "onCreate");
        HongbaoImpl hongbaoImpl = new HongbaoImpl();
        RTLive.getIns().setHongbaoCallback(hongbaoImpl);
        hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        portraitLiveHolder.onDestroy();
        removeCache();
        // exit() sets nExitStatus to 0 first, so a normal exit skips exceptionExit here. Only the
        // value 1 triggers it.
        if (nExitStatus == 1) {
            exceptionExit();
        }
    }

    /**
     * This is called from both exit() and onDestroy. It releases chat when present, stops the
     * holder's time display and clears the stored camera and mic status.
     */
    private void removeCache() {
        if (null != chatImpl) {
            chatImpl.release();
        }
        portraitLiveHolder.showTime(false);
        GLiveApplication.clearCameraAndMicStatus();
    }

    @Override
    protected void onDismissClick(String password) {
    }

    @Override
    public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo info, int num) {
        StringBuilder builder = new StringBuilder();
        builder.append(info.getUserName() + " ");

        if (num == 3) {
            builder.append(getString(R.string.gl_hb_direct_word) + " ");
        } else {
            builder.append(getString(R.string.gl_hb_grab_word) + " ");
        }
        String grab = builder.toString() + info.getMoney();
        if (chatImpl != null) {
            chatImpl.addHongbaoMsg(grab);
        }
    }

    @Override
    public void onInstallApk() {
        // Once the upgrade package is ready to install, the process is killed.
        killProcess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        portraitLiveHolder.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        portraitLiveHolder.onResume();
    }

    @Override
    public void onRoleHostDowngrade() {
        // relExit is made visible before the base class handles the downgrade.
        relExit.setVisibility(View.VISIBLE);
        super.onRoleHostDowngrade();
    }

    @Override
    protected void onRoomJoinSuccess() {
        if (null != portraitLiveHolder) {
            portraitLiveHolder.onRoomJoinSuccess();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        portraitLiveHolder.onStop();
    }

    @Override
    public void ongradeAppFailure() {
        // The SDK is released through simpleImpl only when one exists. RTLive is then set idle
        // before exit() runs.
        if (null != simpleImpl) {
            simpleImpl.getRtSdk().release(null);
        }
        RTLive.getIns().setIdleStatus();
        exit();
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The meaning of msg.obj depends on msg.what. Codes 1000, 1008 and 3002 cast it to
            // Integer, 1006 to String (skipped when null), and 7000 to LiveodItem. An object of
            // another type would throw ClassCastException.
            final Object object = msg.obj;
            switch (msg.what) {
                case 1000:
                    GenseeLog.d(TAG, "UIMsg.publish UIMsg.ROOM_ON_ROOM_JOIN");
                    onRoomJoin((Integer) object);
                    // A crash log is sent only after the join result has been handled.
                    GenseeUtils.autoSendCrashLog(PortraitLiveActivity.this);
                    break;
                case 6005:
                    // host role downgraded
                    PortraitLiveActivity.this.onRoleHostDowngrade();
                    break;
                case 1006:
                    if (object != null) {
                        String title = (String) object;
                        portraitLiveHolder.updateTitle(title);
                    }
                    break;
                case 1007:
                    portraitLiveHolder.onRoomPublish(object);
                    break;
                case 3000:
                    GenseeLog.i(TAG, "UIMsg.AUDIO_ON_AUDIO_MIC_OPEN");
                    portraitLiveHolder.onAudioOpen();
                    break;
                case 3001:
                    GenseeLog.i(TAG, "UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE");
                    portraitLiveHolder.onAudioClose();
                    break;
                case 3002:
                    // microphone level
                    portraitLiveHolder.showAudioLevel((Integer) object);
                    break;
                case 2002:
                    GenseeLog.i(TAG, "UIMsg.VIDEO_ON_CAMERA_CLOSE");
                    portraitLiveHolder.onCameraClose();
                    break;
                case 2003:
                    GenseeLog.i(TAG, "UIMsg.VIDEO_ON_CAMERA_OPEN");
                    portraitLiveHolder.onCameraOpen();
                    break;
                case 7000:
                    // stop the live-on-demand item
                    RTLive.getIns().getRtSdk().lodStop(((LiveodItem) object).getId(), null);
                    break;
                case 1008:
                    GenseeLog.d(TAG, "UIMsg.ROOM_ON_ROOM_LEAVE");
                    PortraitLiveActivity.this.onRoomLeave((Integer) object);
                    break;
                case 1009:
                    GenseeLog.d(TAG, "UIMsg.ROOM_ON_ROOM_RECONNENT");
                    portraitLiveHolder.onRoomReconnect();
                    break;
                case 8000:
                    // screen sharing started
                    portraitLiveHolder.onAsStart();
                    break;
                case 8001:
                    // screen sharing ended
                    portraitLiveHolder.onAsEnd();
                    // Screen-sharing end closes any open dialog and hides the receiver holder if
                    // it was created. finishEndReceiverAs then sets the holder's receiver status
                    // back to true.
                    cancelCustomDialog();
                    if (mPublishRecevierAsHolder != null) {
                        mPublishRecevierAsHolder.show(false);
                    }
                    finishEndReceiverAs();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * These accessors let other components attach the chat implementation and holder, which this
     * class never creates itself.
     */
    public ChatImpl getChatImpl() {
        return chatImpl;
    }

    public void setChatImpl(ChatImpl chatImpl) {
        this.chatImpl = chatImpl;
    }

    public PortraitChatHolder getPortraitChatHolder() {
        return portraitChatHolder;
    }

    public void setPortraitChatHolder(PortraitChatHolder portraitChatHolder) {
        this.portraitChatHolder = portraitChatHolder;
    }

    @Override
    public void exit() {
        // The status is cleared before cleanup so that the later onDestroy does not also call
        // exceptionExit.
        nExitStatus = 0;
        removeCache();
        super.exit();
    }

    /**
     * The begin and continue events from the receiver holder have no action on this screen.
     */
    @Override
    public void beginEndReceiverAs() {

    }

    @Override
    public void continueReceiverAs() {

    }

    @Override
    public void finishEndReceiverAs() {
        if (portraitLiveHolder != null) {
            portraitLiveHolder.receiverAsStatus(true);
        }
    }

    /**
     * The holder is created lazily on the first showReceiverAs call and is null until then, which
     * is why case 8001 checks it.
     */
    private PublishRecevierAsHolder mPublishRecevierAsHolder;
    /**
     * The holder is built once and reused. Clicks are disabled and the live holder's receiver
     * status is set to false, which finishEndReceiverAs later reverses. Then the gl_as_other_begin
     * dialog is shown.
     */
    public void showReceiverAs() {
        if (mPublishRecevierAsHolder == null) {
            mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout), null);
            mPublishRecevierAsHolder.setOnPublishReceiverAsListener(PortraitLiveActivity.this);
        }
        mPublishRecevierAsHolder.unEnabelClick();
        if (portraitLiveHolder != null) {
            portraitLiveHolder.receiverAsStatus(false);
        }
        mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));
    }
}
