/*
 * Keeps one process-wide live-room session on top of RtSimpleImpl. It overrides the room SDK's
 * callbacks, tracks join, audio, video, publish and playback state, and passes each outcome to the
 * UI as numbered messages on roomHandler, listener calls, RxBus events or RxNotify notices. A join
 * entry point sets status to S_JOIN_BEGIN, onRoomJoin moves it to S_JOINED or S_IDLE,
 * onRoomReconnecting moves it to S_RECONNECTING, and leave and onRelease run _resetStatus to drop
 * listeners and flags. Audio and video state are bits in avFlag, set and cleared by the SDK's
 * confirm, open and close callbacks and read by the open/close helpers and processShowBtnStart.
 * initResource supplies the Context and Handler many callbacks use, and phone-state callbacks
 * suspend and restore the mic and speaker.
 */
package com.gensee.glivesdk.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSLiveJoinHelper;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.watermark.WaterMarkEnableEvent;
import com.gensee.glivesdk.holder.watermark.WaterMarkLevelEvent;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.holder.watermark.WaterMarkTypeEvent;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.rx.RxNotify;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Besides the room callbacks it receives phone-state events through callRinging and callOffHook,
 * which share avFlag and isPhoneCall with the speaker and mic helpers.
 */
public class RTLive extends RtSimpleImpl implements PhoneStateReceiver.OnPhoneStateListener {

    private static final String TAG = "RTLive";
    /**
     * Grows by one on each onRoomUserJoin while bUserAttendePush is true, is never decremented on
     * leave, can be raised to "user.real.count" when push is off, and is reset to 0 by each join
     * entry point.
     */
    private long attendeesCount;

    /**
     * Created on first getIns call and then shared by every caller, so all state below lives for
     * the whole process unless _resetStatus clears it.
     */
    private static RTLive ins = null;

    /**
     * Wall-clock milliseconds captured in onAudioMicOpened; onAudioMicClosed sets it back to 0, so
     * 0 means the mic is not open.
     */
    private long speakTime = 0;

    public static final int SKIN_TYPE_NIGHT = 0;
    public static final int SKIN_TYPE_DAY = 1;


    public static final int S_IDLE = 1;
    public static final int S_JOIN_BEGIN = 1 << 1;
    /**
     * S_JOINED is 2 | 1 = 3, a distinct value rather than a flag; isJoin compares status for exact
     * equality with 3.
     */
    public static final int S_JOINED = (S_JOIN_BEGIN | S_IDLE);

    /**
     * Values 4 and 5 do not overlap 1, 2 or 3, so isReconnecting and isJoin can each test status
     * with a plain equality check.
     */
    public static final int S_EXIT_BEGIN = 5;
    public static final int S_RECONNECTING = 4;

    /**
     * Bit in eventFlag, set only after this client's own roomPublish call succeeds; while it is
     * clear, onRoomPublish may schedule recording for a host.
     */
    private static final int USER_EVENT_PUBLISH = 1;

    // 音频相关方法设置
    private static final int AUIDO_JOIN = 1;// 语音加入
    /**
     * The audio and video constants are separate bits of avFlag: 1, 2, 4, 8 for audio and 16, 32,
     * 64, 128 for video. For example, audio joined with the mic open is 1 | 4 = 5.
     */
    private static final int AUIDO_MICAVAILABLE = 1 << 1; // 麦克风可用
    private static final int AUIDO_MIC_OPENED = 1 << 2;// 麦克风打开
    private static final int AUIDO_MIC_REOPEN = 1 << 3;// 麦克风重新打开

    // 视频相关方法设置
    private static final int VIDEO_JOIN = 1 << 4;// 视频加入
    private static final int VIDEO_START = 1 << 5;// 视频开始（直播）
    private static final int VIDEO_CAMERA_OPEN = 1 << 6;// 摄像头打开
    private static final int VIDEO_CAMERA_REOPEN = 1 << 7;// 摄像头重新打开

    /**
     * Set and cleared bit by bit from SDK callbacks; _resetStatus sets it to 0, and
     * onRoomReconnecting clears only the join and video-start bits.
     */
    private int avFlag = 0;// 音视频标志位
    private int eventFlag = 0;
    /**
     * Holds the raw State value from onRoomPublish or the byte passed to roomPublish, and is
     * compared with STATUS_UNSTART, STATUS_ING and STATUS_PAUSE.
     */
    private int liveStatus = 0;// 直播状态
    private int videoType;
    /**
     * Last recording state from onRoomRecord; postRecord reads it when its delayed task runs to
     * avoid starting a recording that is already running.
     */
    private byte recordStaus = 0;

    public static final int STATUS_UNSTART = 0;
    public static final int STATUS_ING = 1;
    public static final int STATUS_PAUSE = 3;
    /**
     * Atomic so that isJoin, isReconnecting and the join entry points see the latest value even
     * when SDK callbacks and UI calls run on different threads.
     */
    private AtomicInteger status = new AtomicInteger(RTLive.S_IDLE);
    /**
     * Role bitmask stored from the "training.user.my.role" setting; isHostJoin tests bit 1 and
     * isPanelistEx tests bits 1, 2 and 4.
     */
    private AtomicInteger nInitalRole = new AtomicInteger(0);
    private Context context;
    /**
     * Set when the mic closes during a reconnect; the next 3000 or 3001 message then carries
     * false, and onAudioMicOpened clears it again.
     */
    private AtomicBoolean bReconnectMicTip = new AtomicBoolean(false);
    /**
     * Set by onRoomJoin from the joined user's host flag and cleared when onRoomUserUpdate sees
     * the local user lose host; most callbacks choose a host or non-host branch from it.
     */
    private boolean bInitHostJoin = false;
    private boolean bHongbaoEnable = false;

    /**
     * Together with isPhoneCall, this is read by processBackgroundPlay and reOpenSpeaker to decide
     * whether the speaker may stay open.
     */
    private AtomicBoolean isAppBackGround = new AtomicBoolean(false);
    private AtomicBoolean isPhoneCall = new AtomicBoolean(false);
    /**
     * When false, attendee counts come from the "user.real.count" setting instead of counting join
     * events; _resetStatus returns it to true.
     */
    private boolean bUserAttendePush = true;
    private MedalPraiseImpl medalPraiseImpl;

    private boolean isFlashOn = false;

    /**
     * Id of the running playback item from onLodStart; onLodPause and onLodStop empty it, and
     * stopLod does nothing while it is empty.
     */
    private String lodId;
    /**
     * Records that the local user's own video should be activated, but a playback was running; the
     * host branches of onLodPause and onLodStop perform that activation and clear it.
     */
    private boolean bSelfActivedVideoJoin = false;
    private boolean bLodStart = false;
    private boolean bHaveVideoLogo = false;
    private boolean bBarrageEnable = true;
    private boolean bDocLabelEnable = false;
    private boolean isHardwareDecode;
    private boolean dashangEnable = false;
    private boolean dashangAlipayEnable = false;
    private boolean isShowFixMoneyPanel;
    /**
     * Amounts parsed from the "reward.range" setting; null until the first non-empty value arrives
     * and again after _resetStatus.
     */
    private List<Integer> fixedMoneyArray = null;
    /**
     * User id currently held under the "user.rostrum" room key, updated in onRoomData; 0 means
     * nobody holds it.
     */
    private AtomicLong rostrumUserId = new AtomicLong(0L);

    /**
     * Null from the start of each join until onRoomJoin stores the joined user; onRoomUserUpdate
     * replaces it when the local user's record changes.
     */
    private UserInfo self; // 本人信息

    private Handler roomHandler;

    volatile private boolean bWebStartUp = false; // 通过 init 和 join 启动的是false 通过 startup 启动的是 true

    private String roomTitle = "";
    private String liveStartedTime = "";
    private RxNotify rxNotify = new RxNotify();

    /**
     * Created lazily by addNetworkReportListener and set back to null by _resetStatus, so
     * onNetworkReport must check for null.
     */
    private List<OnNetworkReportListener> onNetworReportList;// 结网络状态回调

    private List<OnUserCountChangeListener> userCountChangeList; // 人员个数回调

    public interface OnDocLabelEnableListener {
        void onDocLabelEnable(boolean enable);
    }

    private OnDocLabelEnableListener onDocLabelEnableListener;

    public interface OnUserVideoListener {
        void onUserVideoJoin(UserInfo userInfo);

        void onUserVideoLeave(long userId);

        void onUserVideoDataRender(long nUserId, int w, int h, byte[] rgb);
    }

    private OnUserVideoListener onUserVideoListener;

    public void setOnUserVideoListener(OnUserVideoListener onUserVideoListener) {
        this.onUserVideoListener = onUserVideoListener;
    }

    public void setMedalPraiseImpl(MedalPraiseImpl medalPraiseImpl) {
        this.medalPraiseImpl = medalPraiseImpl;
    }

    public void updateWaterMarkType(WaterMarkType type) {
        RxBus.getInstance().post(new WaterMarkTypeEvent(type));
    }

    public interface OnBarrageEnableListener {
        void onBarrageEnabel(boolean enable);
    }

    private OnBarrageEnableListener onBarrageEnableListener;

    public void setOnBarrageEnableListener(OnBarrageEnableListener onBarrageEnableListener) {
        this.onBarrageEnableListener = onBarrageEnableListener;
    }

    public interface OnRoleChangeListener {

        void rolePanelistToHost();

        void roleHostToPanelist();

        void rolePresentorToHost();

        void roleHostToPresentor();

        void rolePresentorToPanelist();

        void rolePanelistToPresentor();
    }

    public interface OnVideoHolderListener {
        void onAsBegin();

        void onAsEnd();

        void onLodBegin();

        void onLodEnd();

        void onAudioLevel(int nLevel);
    }

    private OnVideoHolderListener onVideoHolderListener;

    public interface OnQaImplListener {
        void onRoomReconnection();
    }

    private OnQaImplListener onQaImplListener;

    public interface OnUserJoinLeaveListener {
        void onUserJoin(UserInfo userInfo);

        void onUserLeave(UserInfo userInfo);
    }

    private OnUserJoinLeaveListener onUserLeaveListener;

    public interface OnUpgradeListener {
        void onUpgradeApp(String url);
    }

    private OnUpgradeListener onUpgradeListener;

    public interface OnRollcallListener {
        void onRollcall(int nSec);
    }

    private OnRollcallListener onRollcallListener;

    public interface OnReceiverVideoListener {
        void onReceiveVideoData(byte[] data, int w, int h);

        void onUserAudio(UserInfo userInfo);

        void onUserAudioLeave(UserInfo userInfo);
    }

    private OnReceiverVideoListener onReceiverVideoListener;

    public void setOnReceiverVideoListener(OnReceiverVideoListener onReceiverVideoListener) {
        this.onReceiverVideoListener = onReceiverVideoListener;
    }

    public interface OnDashangEnableListener {
        void onDashangEnable(boolean enable);

        void onDashangAlipay(boolean enable);
    }

    private OnDashangEnableListener onDashangEnableListener;

    public void setOnDashangEnableListener(OnDashangEnableListener onDashangEnableListener) {
        this.onDashangEnableListener = onDashangEnableListener;
    }

    public interface OnReceiveLocalVideoListener {
        void onLocalVideoOpen();

        void onLocalVideoClose();
    }

    private OnReceiveLocalVideoListener onReceiveLocalVideoListener;

    public interface OnPublishTimeChangeListener {
        void onPublishTimeChange(String time);
    }

    public interface OnUserCountChangeListener {
        void onUserCountChange(String count);
    }

    public interface OnVideoListener {
        void onVideoLogoDataPng(String data);

        void onVideoCameraOpen();

        void onAvJoinAndPublishState(int liveStatus, boolean bVisible, boolean bAvNotJoined);
    }

    private OnVideoListener onVideoListener;

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    public interface OnSysMsgListener {
        void onBraodcastMsg(String content);

        void onChatMode(int chatMode, String chatModeText);

        void onSitePrivateChatMode(int nChatMode);

        void onSysMsg(String msg);
    }

    private OnSysMsgListener onSysMsgListener;

    public void setOnSysMsgListener(OnSysMsgListener onSysMsgListener) {
        this.onSysMsgListener = onSysMsgListener;
    }

    public interface OnLotteryListener {
        void onLottery(byte type, String content);
    }

    private OnLotteryListener onLotteryListener;

    public void setOnLotteryListener(OnLotteryListener onLotteryListener) {
        this.onLotteryListener = onLotteryListener;
    }

    public interface OnNetworkReportListener {
        void onNetworkReport(byte nNetQuality);
    }

    /**
     * 添加网络状态监听
     */

    public void addNetworkReportListener(OnNetworkReportListener onNetworkReportListener) {

        // A listener already in the list is not added twice, so repeated registration still gives
        // one callback per report.
        if (null == onNetworReportList) {
            onNetworReportList = new ArrayList<OnNetworkReportListener>();
        }
        if (!onNetworReportList.contains(onNetworkReportListener)) {
            onNetworReportList.add(onNetworkReportListener);
        }
    }

    /**
     * Same lazy creation and duplicate check as the network list; leave clears this list and
     * _resetStatus also sets it to null.
     */
    public void addOnUserCountChangeListener(OnUserCountChangeListener onUserCountChangeListener) {
        if (null == userCountChangeList) {
            userCountChangeList = new ArrayList<>();
        }
        if (!userCountChangeList.contains(onUserCountChangeListener)) {
            userCountChangeList.add(onUserCountChangeListener);
        }
    }

    /**
     * Passes the callback straight to the SDK; _resetStatus calls this and the three setters below
     * with null to detach them.
     */
    public void setChatCallBack(IChatCallBack chatCallBack) {
        getRtSdk().setChatCallback(chatCallBack);
    }

    public void setVoteCallback(IVoteCallBack voteCallBack) {
        getRtSdk().setVoteCallback(voteCallBack);
    }

    public void setHongbaoCallback(IHongbaoCallBack hongbaoCallBack) {
        getRtSdk().setHongbaoCallback(hongbaoCallBack);
    }

    // 互动qa
    public void setQaCallBack(IQACallback qaCallBack) {
        getRtSdk().setQACallback(qaCallBack);
    }

    private RTLive() {
    }

    /**
     * Double-checked locking creates the single instance at most once under the class lock; the
     * private constructor keeps other code from making more.
     */
    public static RTLive getIns() {
        if (null == ins) {
            synchronized (RTLive.class) {
                if (null == ins) {
                    ins = new RTLive();
                    GenseeLog.d(TAG, "getIns ins = " + ins.hashCode());
                }
            }
        }
        return ins;
    }

    /**
     * True only for the exact value 3, so S_JOIN_BEGIN (2) and S_RECONNECTING (4) both count as
     * not joined.
     */
    public boolean isJoin() {
        return getStatus() == S_JOINED;
    }

    public boolean isVideoStart() {
        // VIDEO_START is bit 32, so any positive result of the mask means the bit is set.
        return 0 < (avFlag & VIDEO_START);
    }

    public boolean isLivePause() {
        return liveStatus == STATUS_PAUSE;
    }

    public void clearLiveStartedTime() {
        this.liveStartedTime = "";
    }

    public boolean isLiveStart() {
        // Any non-zero status counts as started, including STATUS_PAUSE (3), so a paused live is
        // still started.
        return liveStatus != STATUS_UNSTART;
    }

    private void setStatus(int status) {
        this.status.set(status);
    }

    /**
     * Does nothing during a phone call. Otherwise it opens the speaker for a host join, while in
     * the foreground, or when background play is allowed; that preference defaults to true.
     */
    public void reOpenSpeaker() {
        if (isPhoneCall.get()) {
            return;
        }
        if (isInitHostJoin() || !isAppBackGround.get() || GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true)) {
            audioOpenSpeaker();
        }
    }

    /**
     * The speaker helpers do nothing until onAudioJoinConfirm has set the audio-join bit, so calls
     * made before audio joins are dropped.
     */
    public void audioCloseSpeaker() {
        if (0 < (avFlag & AUIDO_JOIN)) {
            getRtSdk().audioCloseSpeaker(null);
        }
    }

    public void audioOpenSpeaker() {
        if (0 < (avFlag & AUIDO_JOIN)) {
            getRtSdk().audioOpenSpeaker(null);
        }
    }

    /**
     * The opened bit is set only later by onAudioMicOpened, so two calls before that callback both
     * reach the SDK.
     */
    public void audioOpenMic() {
        if ((avFlag & AUIDO_MIC_OPENED) != AUIDO_MIC_OPENED) {
            getRtSdk().audioOpenMic(null);
        }
    }

    /**
     * No flag check here; AUIDO_MIC_OPENED is cleared when the SDK reports the close through
     * onAudioMicClosed.
     */
    public void audioCloseMic() {
        getRtSdk().audioCloseMic(null);
    }

    public boolean isMicNotOpened() {
        return (avFlag & AUIDO_MIC_OPENED) != AUIDO_MIC_OPENED;
    }

    public void setAppBackGround(boolean isAppBackGround) {
        this.isAppBackGround.set(isAppBackGround);
    }

    /**
     * Keeps the local copy, passes it to the SDK, and asks VideoGroupManager to refresh its views
     * so they pick up the new decode mode.
     */
    public void setHardwareDecode(boolean isHardwareDecode) {
        this.isHardwareDecode = isHardwareDecode;
        getRtSdk().setHardwareDecode(isHardwareDecode);
        VideoGroupManager.getInstance().notifyData();
    }

    public boolean isHardwareDecode() {
        return isHardwareDecode;
    }

    public boolean isCameraNotOpened() {
        return (avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN;
    }

    public int getVideoType() {
        return videoType;
    }

    public long getSpeakStartTime() {
        return speakTime;
    }

    /**
     * A null ctx keeps the previous context, but the handler is always replaced; a null handler
     * makes sendMsg drop every message.
     */
    public void initResource(Context ctx, Handler handler) {

        if (ctx != null) {
            context = ctx;
            isPhoneCall.set(GenseeUtils.isTelephonyCalling(context));
        }
        roomHandler = handler;
    }

    /**
     * Detaches the listeners and SDK callbacks and returns the flags to their defaults. Note that
     * bBarrageEnable ends false here although its field starts as true, and status becomes S_IDLE
     * so isJoin-guarded handlers stop acting.
     */
    public void _resetStatus() {
        isPhoneCall.set(false);
        bWebStartUp = false;
        rostrumUserId.set(0);
        setOnDocLabelEnableListener(null);
        setOnReceiveLocalVideoListener(null);
        setOnVideoListener(null);
        setOnReceiverVideoListener(null);
        // The list is cleared and then nulled, so the next addNetworkReportListener call builds a
        // fresh list.
        if (null != onNetworReportList) {
            for (OnNetworkReportListener onNetworkReportListener : onNetworReportList) {
            }
            onNetworReportList.clear();
            onNetworReportList = null;
        }
        setOnBarrageEnableListener(null);
        setOnVideoHolderListener(null);
        setOnQaImplListener(null);
        setOnUserLeaveListener(null);
        setOnUpgradeListener(null);
        setOnRollcallListener(null);
        setOnLotteryListener(null);
        setOnSysMsgListener(null);
        if (null != userCountChangeList) {
            for (OnUserCountChangeListener onUserCountChangeListener : userCountChangeList) {
            }
            userCountChangeList.clear();
            userCountChangeList = null;
        }
        setChatCallBack(null);
        setQaCallBack(null);
        setVoteCallback(null);
        setHongbaoCallback(null);
        setGSDocViewGx(null);
        bHongbaoEnable = false;
        bBarrageEnable = false;
        bUserAttendePush = true;
        eventFlag = 0;
        avFlag = 0;
        bInitHostJoin = false;
        bDocLabelEnable = false;
        dashangEnable = false;
        dashangAlipayEnable = false;
        bReconnectMicTip.set(false);
        isFlashOn = false;
        bSelfActivedVideoJoin = false;
        bLodStart = false;
        bHaveVideoLogo = false;
        avFlag &= ~AUIDO_JOIN;
        avFlag &= ~VIDEO_JOIN;
        // After this, onRoomData, initMediaPraise and the medal and praise notifiers return early
        // until a new onRoomJoin succeeds.
        setStatus(RTLive.S_IDLE);
        liveStatus = 0;
        recordStaus = 0;
        fixedMoneyArray = null;
        onUserVideoListener = null;
    }

    /************************************************************************************
     * 客户端 Gensee SDK API start
     *
     ************************************************************************************/

    public void gLiveSDKJoin(final Context context, JoinParams joinParams) {
        // Copies the share flag into GSRoomManager, then delegates the join to GSLiveJoinHelper.
        // Its error path casts context to BaseActivity and BaseLiveActivity to show a dialog on
        // the UI thread, so context must be such an activity.
        GenseeLog.i(TAG, "gLiveSDKJoin start~ joinParams=" + joinParams);
        GSRoomManager.isShowShare = joinParams.isShowShare();
        new GSLiveJoinHelper().join(context, joinParams, msg -> {
            GenseeLog.i(TAG, "gLiveSDKJoin onErr msg=" + msg);
            if (context != null) {
                ((BaseActivity) context).runOnUiThread(() -> ((BaseLiveActivity) context).showErrDialog(msg, ((BaseActivity) context).getString(R.string.gl_i_known)));
            }
        });
    }

    /**
     * Clears the count and self before the base join, so onRoomJoin is the only place that sets
     * self, then requests live info, which arrives through onLiveInfo.
     */
    @Override
    public void joinWithWebApi(LoginResEntity loginResEntity) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        super.joinWithWebApi(loginResEntity);
        getRtSdk().getLiveInfo();
    }


    /**
     * Sets bWebStartUp before joining, so the SDK's onInit skips super.onInit. A later
     * joinWithLaunchCode(String) sees the flag, clears it and calls onInit(true) itself to finish.
     */
    public void joinWithWebStartup(String launchCode) {
        bWebStartUp = true;
        joinWithLaunchCode(null, launchCode);
        getRtSdk().getLiveInfo();
    }

    /**
     * The one-argument overload resets the count, status and self, then calls the two-argument
     * joinWithParam from the base class.
     */
    public void joinWithParam(String launchCode) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        joinWithParam(null, launchCode);
        getRtSdk().getLiveInfo();

    }

    /**
     * On the web start-up path no new join is sent; the flag is cleared before onInit(true) so
     * that this time onInit continues into super.onInit.
     */
    public void joinWithLaunchCode(String launchCode) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        if (!bWebStartUp) {
            joinWithLaunchCode(null, launchCode);
        } else {
            bWebStartUp = false;
            onInit(true);
        }
    }

    /**
     * Clears the count listeners and resets state first. If the local user holds an asker seat or
     * the rostrum, it writes 0 to that room key before the local room data is wiped and the base
     * leave runs.
     */
    @Override
    public void leave(boolean bForce) {
        if (null != userCountChangeList) {
            userCountChangeList.clear();
        }
        GenseeLog.d("RTLive test video leave");
        _resetStatus();
        UserInfo self = getSelf();
        if (null != self) {
            if (VideosManager.getInstance().isSelfOnAsker()) {
                String askerId = getAskerIdByUserId(self.getId());
                if (!"".equals(askerId)) {
                    getRtSdk().roomSetData(askerId, 0, null);
                }
            }

            Long rostrumId = VideosManager.getInstance().getRoomDataByKey("user.rostrum");
            if (rostrumId == self.getId()) {
                getRtSdk().roomSetData("user.rostrum", 0, null);
            }
        }
        releaseRoomData();
        super.leave(bForce);
    }

    /**
     * Shared by leave and onRelease, so VideosManager and VideoGroupManager start empty on the
     * next join.
     */
    private void releaseRoomData() {
        VideosManager.getInstance().resetRoomData();
        VideoGroupManager.getInstance().reset();
    }

    public void updateRoomData(String key, long value) {
        getRtSdk().roomSetData(key, value, null);
    }

    /**
     * 取消当前 Gensee VideoView 的渲染
     */
    private void cancelCurrentVideoActiveId() {
        // A non-positive active id means no video is active, so nothing is deactivated.
        long unDisplayVideoId = getVideoActiveId();
        if (unDisplayVideoId > 0) {
            getRtSdk().videoActive(unDisplayVideoId, false, null);
        }
    }

    /**
     * 是否主持人在入会
     */
    private boolean isHostJoin() {
        // Tests bit 1 of the initial role; for example, role 5 (1 | 4) counts as a host join.
        return (nInitalRole.get() & 1) == 1;
    }

    /**
     * True only when bit 4 is set and bits 1 and 2 are clear: role 4 gives true, while 5 or 6 give
     * false.
     */
    private boolean isPanelistEx() {
        int role = nInitalRole.get();
        boolean b1 = (role & 1) != 1;
        boolean b2 = (role & 2) != 2;
        boolean b3 = (role & 4) == 4;

        return (b1 && b2 && b3);
    }

    public boolean isPresentor() {
        return self != null && self.IsPresentor();
    }

    /**
     * Uses RoleType on the initial role, so a user who is host or panelist is never counted as an
     * attendee here.
     */
    private boolean isAttende() {
        int role = nInitalRole.get();
        return !RoleType.isHost(role) && !RoleType.isPanelist(role) && RoleType.isAttendee(role);
    }

    /**
     * Counts join events, so a user who leaves and rejoins adds two.
     */
    private void countUserNumber(UserInfo userInfo) {
        if (null != userInfo && bUserAttendePush) {
            attendeesCount++;
        }
    }

    public String getAttendees() {
        return "" + attendeesCount;
    }

    private String getAskerIdByUserId(long userId) {
        return VideosManager.getInstance().getAskerIdByUserId(userId);
    }

    /**
     * Events for other users are ignored; only the local user's own hand-up posts 1004, and
     * onRoomHanddown posts 1005 in the same way.
     */
    @Override
    public void onRoomHandup(long nUserId, String userName) {
        // 举手状态
        if (null != self && (nUserId == self.getId())) {
            // 正在举手
            sendMsg(roomHandler, 1004, null);
        }
    }

    @Override
    public void onRoomHanddown(long nUserId) {
        if (null != self && (nUserId == self.getId())) {
            // 取消举手
            sendMsg(roomHandler, 1005, null);
        }
    }

    public void onNotifyQaList(int nCount) {
        rxNotify.onNotifyQAList(nCount);
    }

    /**
     * Reads the string through context, so initResource must have supplied a non-null context
     * before QA state changes arrive.
     */
    public void onQaEnable(boolean bEnable) {
        String str = context.getResources().getString(bEnable ? R.string.gl_now_qa_enable : R.string.gl_now_qa_disable);
        if (null != onSysMsgListener) {
            onSysMsgListener.onBraodcastMsg(str);
        }
    }


    /**
     * Answers "phone" for "app.platform" and the empty string for every other key.
     */
    @Override
    public String onSettingQuery(String key) {
        if ("app.platform".equals(key)) {
            return "phone";
        }
        return "";
    }

    @Override
    public void onSettingSet(String key, String value) {
        // Posts 1006 and stores the subject even for an empty value, but roomTitle changes only
        // for non-empty text, so the last non-empty title is kept.
        if ("training.class.name".equals(key)) {
            sendMsg(roomHandler, 1006, value);
            GLiveSharePreferences.getIns().putSubject(value);
            if (!TextUtils.isEmpty(value)) {
                roomTitle = value;
            }
        } else if ("video.logo.data.png".equals(key)) {
            if (isInitHostJoin()) {
                bHaveVideoLogo = true;
                if (null != onVideoListener) {
                    onVideoListener.onVideoLogoDataPng(value);
                }
            }
        } else if ("reward.range".equals(key)) {
            // Each comma-separated amount is scaled by 100 in decimal, and a fraction of a cent is
            // dropped. Example: "1.5,10" gives [150, 1000]. An entry that fails to parse is skipped, so the list can
            // end up shorter or empty, and an empty value keeps the previous list.
            if (!TextUtils.isEmpty(value)) {
                String[] moneys = value.split(",");
                if (moneys != null && moneys.length > 0) {
                    fixedMoneyArray = new ArrayList<>();
                    for (String m : moneys) {
                        try {
                            fixedMoneyArray.add(new BigDecimal(m.trim()).movePointRight(2).intValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each handled key updates local state or notifies listeners, and every key, handled or not,
     * is then passed to super.onSettingSet.
     */
    @Override
    public void onSettingSet(String key, int value) {
        if ("training.user.my.role".equals(key)) {
            nInitalRole.set(value);
        } else if ("chat.disable.attendee.private".equals(key)) {
            // Value 0 maps to mode 101 and any other value maps to 100.
            int nChatMode = (value == 0) ? 101 : 100;
            if (null != onSysMsgListener) {
                onSysMsgListener.onSitePrivateChatMode(nChatMode);
            }
        } else if ("hongbao.enable".equals(key)) {
            // Only the exact value 1 enables it; 0, 2 or any other value disables it, and the same
            // holds for the other on/off keys below.
            bHongbaoEnable = value == 1;
        } else if ("user.attendee.push".equals(key)) {
            bUserAttendePush = value == 1;
            notifyUserAttenderPush();
        } else if ("user.real.count".equals(key)) {
            // Used only when attendee push is off. Listeners get UserManager's count, while
            // attendeesCount keeps the larger value: with a count of 12, value 30 gives 30 and
            // value 5 keeps 12.
            if (!bUserAttendePush) {
                if (null != userCountChangeList && 0 < userCountChangeList.size()) {
                    for (OnUserCountChangeListener onUserCountChangeListener : userCountChangeList) {
                        onUserCountChangeListener.onUserCountChange(UserManager.getIns().getUserCount() + "");
                    }
                }
                attendeesCount = attendeesCount < value ? value : attendeesCount;
            }
        } else if ("chat.barrage.enable".equals(key)) {
            bBarrageEnable = (value == 1);
            if (null != onBarrageEnableListener) {
                onBarrageEnableListener.onBarrageEnabel(bBarrageEnable);
            }
        } else if ("dashang.enable".equals(key)) {
            dashangEnable = (value == 1);
            if (null != onDashangEnableListener) {
                onDashangEnableListener.onDashangEnable(dashangEnable);
            }
        } else if ("pay.ol.type.1.enable".equals(key)) {
            dashangAlipayEnable = value == 1;
            if (null != onDashangEnableListener) {
                onDashangEnableListener.onDashangAlipay(dashangAlipayEnable);
            }
        }  else if ("medal.enable".equals(key)) {
            notifyMedalEnable();
            initMediaPraise();
        } else if ("praise.enable".equals(key)) {
            notifyPraiseEnable();
            initMediaPraise();
        } else if ("client.training.type".equals(key)) {
            notifyPraiseEnable();
            notifyUserAttenderPush();
        }else if ("anti.record.screen".equals(key)) {
            RxBus.getInstance().post(new WaterMarkEnableEvent(value == 1 ? true : false));
        } else if ("anti.record.screen.level".equals(key)) {
            RxBus.getInstance().post(new WaterMarkLevelEvent(value));
        }
        // Runs after the local branches, so listeners above fire before the base class handles the
        // same key.
        super.onSettingSet(key, value);
    }

    /**
     * Always requests the "medal" list with a count of 50; the results come back through the SDK's
     * medal and praise callbacks.
     */
    public void getPraiseRecvList(String type) {
        getRtSdk().getPraiseRecvList("medal", 50, null);
    }

    /**
     * Acts only when joined, the medal flag is 1 and the site is in training mode. The medal-count
     * notice also needs a rostrum holder who is neither host nor assistant.
     */
    private void notifyMedalEnable() {
        if (!isJoin()) {
            return;
        }
        boolean medalEnable = RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
        boolean siteTraining = isSiteTraining();

        if (medalEnable && siteTraining) {
            // 发送领奖章按钮是否显示
            rxNotify.onNotifyMedalEnable();
            if ((rostrumUserId.get() != 0) && !isTeacherOrAssistantOnRostrum()) {
                rxNotify.onNotifyShowMedalCount();
            }
        }
    }

    /**
     * Same guards as notifyMedalEnable with the praise flag; it passes whether a host or assistant
     * holds the rostrum and then posts 1017.
     */
    private void notifyPraiseEnable() {
        if (!isJoin()) {
            return;
        }
        boolean enable = RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
        boolean siteTraining = isSiteTraining();
        if (enable && siteTraining) {
            //发送滑动礼品面板显示状态
            rxNotify.onNotifyPraiseEnable(enable, isTeacherOrAssistantOnRostrum());
            sendMsg(roomHandler, 1017, null);
        }
    }

    /**
     * Posts 1015 only for a host with attendee push on; a missing self sends nothing.
     */
    private void notifyUserAttenderPush() {
        if (self != null && self.isHost() && bUserAttendePush) {
            sendMsg(roomHandler, 1015, true);
        }
    }

    /**
     * Waits 1000 ms and reads recordStaus again when the task runs, so an onRoomRecord report of
     * running within that second stops a second start request.
     */
    private void postRecord() {
        if (null != roomHandler) {
            roomHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (recordStaus != State.S_RUNNING.getValue())
                        roomRecord(State.S_RUNNING.getValue());
                }
            }, 1000);
        }
    }

    public void setOnUserLeaveListener(OnUserJoinLeaveListener onUserLeaveListener) {
        this.onUserLeaveListener = onUserLeaveListener;
    }

    public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
        this.onUpgradeListener = onUpgradeListener;
    }

    public void setOnRollcallListener(OnRollcallListener onRollcallListener) {
        this.onRollcallListener = onRollcallListener;
    }

    /**
     * An empty URL is ignored, and so is every notice while no upgrade listener is registered.
     */
    @Override
    public void OnUpgradeNotify(String serverUrl) {
        if (null != onUpgradeListener && !"".equals(serverUrl)) {
            onUpgradeListener.onUpgradeApp(serverUrl);
        }
    }


    /**
     * Pop-ups are dismissed with message 5000 first, so the roll-call prompt is not shown under
     * them.
     */
    @Override
    public void onRoomRollcall(int nSec) {
        dismissPopWindow();
        if (null != onRollcallListener) {
            onRollcallListener.onRollcall(nSec);
        }
    }

    @Override
    public void onRoomRollcallAck(long userId) {
        RxBus.getInstance().post(new RxEvent.RoomRollCallAckEvent(userId));
    }


    @Override
    public void onRoomBroadcastMsg(String content) {
        if (null != onSysMsgListener) {
            onSysMsgListener.onBraodcastMsg(content);
        }
        super.onRoomBroadcastMsg(content);
    }

    public void dismissPopWindow() {
        sendMsg(roomHandler, 5000, null);
    }

    /**
     * The base handler runs first; only modes 0 and 1 reach the listener with text from context,
     * and any other mode is ignored.
     */
    @Override
    public void onChatMode(int nChatMode) {
        super.onChatMode(nChatMode);
        GenseeLog.i(TAG, "onChatMode nChatMode:" + nChatMode);
        if (null != onSysMsgListener) {
            switch (nChatMode) {
                case 0: {
                    String modeText = context.getResources().getString(R.string.gl_now_chat_disable);
                    onSysMsgListener.onChatMode(0, modeText);
                }
                break;

                case 1: {
                    String modeText = context.getResources().getString(R.string.gl_now_chat_enable);
                    onSysMsgListener.onChatMode(1, modeText);
                }
                break;

                default:
                    break;
            }
        }
    }

    public void setOnVideoHolderListener(OnVideoHolderListener onVideoHolderListener) {
        this.onVideoHolderListener = onVideoHolderListener;
    }

    public void setOnQaImplListener(OnQaImplListener onQaImplListener) {
        this.onQaImplListener = onQaImplListener;
    }

    /**
     * Returns whatever initResource last stored, which is null if it was never called with a
     * context.
     */
    @Override
    public Context onGetContext() {
        return context;
    }

    /**
     * A failed init goes straight to the base class. For a successful one, hosts get 1012 and
     * others get 1018 plus a saved 320x240 video size. During a web start-up the base step is
     * skipped until joinWithLaunchCode calls in again.
     */
    @Override
    public void onInit(boolean success) {
        if (!success) {
            super.onInit(success);
            return;
        }
        // A role with only bit 4 set is sent to onRoomJoin as result 1011. Because that is
        // non-zero, onRoomJoin sets S_IDLE, releases the SDK and posts 1000 with 1011.
        if (success && isPanelistEx()) {
            onRoomJoin(1011, self, false);
            return;
        }

        if (isHostJoin()) {
            sendMsg(roomHandler, 1012, success);
        } else {
            sendMsg(roomHandler, 1018, success);
            RTSharedPref.getIns().putInt("save.video.width", 320);
            RTSharedPref.getIns().putInt("save.video.height", 240);
        }

        if (!bWebStartUp) {
            super.onInit(success);
        }
    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {
        super.onLiveInfo(liveInfo);
        GenseeLog.i(TAG, "LiveInfo=" + liveInfo);
        sendMsg(roomHandler, 1014, liveInfo);
    }

    /**
     * Has an empty body and does not call super, so the join outcome is handled only in
     * onRoomJoin.
     */
    @Override
    public void onJoin(boolean success) {
    }

    /**
     * Handles the join result after the base class: status and self are set first, then failure
     * releases the SDK, while success sets host or viewer state and restores raised hand, medal
     * and praise. Message 1000 with the result is posted in every case.
     */
    @Override
    public void onRoomJoin(int nResult, UserInfo userInfo, boolean bSvrFailover) {
        super.onRoomJoin(nResult, userInfo, bSvrFailover);
        GenseeLog.i(TAG, "onRoomJoin result=" + nResult + ",self=" + userInfo + ",svrFailover=" + bSvrFailover + ",roomHandler=" + roomHandler);

        // Result 0 gives S_JOINED (3) and any other result gives S_IDLE (1), so isJoin-guarded
        // code only runs after a successful join.
        setStatus(0 == nResult ? S_JOINED : S_IDLE);
        self = userInfo;
        if (0 != nResult) {
            getRtSdk().release(null);
        } else {
            bInitHostJoin = null != userInfo && userInfo.IsHost();
            // After a server failover, a non-host re-asserts the rostrum and asker keys that
            // VideosManager still records as the local user's, so the new server has the same
            // seats.
            if (bSvrFailover && !bInitHostJoin) {
                if (VideosManager.getInstance().getRoomDataByKey("user.rostrum") == userInfo.getId()) {
                    getRtSdk().roomSetData("user.rostrum", userInfo.getId(), null);
                }

                if (VideosManager.getInstance().isSelfOnAsker()) {
                    String askerId = getAskerIdByUserId(userInfo.getId());
                    if (!"".equals(askerId)) {
                        getRtSdk().roomSetData(askerId, userInfo.getId(), null);
                    }
                }
            }
            // A host claims the rostrum unless isHaveLod reports a playback, queries the tip
            // total, and always turns hardware decoding off. Viewers take decode mode, name and
            // watermark settings from stored preferences.
            if (bInitHostJoin) {
                if (!isHaveLod()) {
                    getRtSdk().roomSetData("user.rostrum", getSelf().getId(), null);
                }
                getRtSdk().tipQueryTotalAmount(null);
                notifyUserAttenderPush();
                setHardwareDecode(false);
            } else {
                setHardwareDecode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));
                rxNotify.onNotifyMyName(userInfo != null ? userInfo.getName() + "_" + userInfo.getUserId() : "");
                RxBus.getInstance().post(new WaterMarkEnableEvent(RTSharedPref.getIns().getInt("anti.record.screen", 0) == 1 ? true : false));
                RxBus.getInstance().post(new WaterMarkLevelEvent(RTSharedPref.getIns().getInt("anti.record.screen.level", 0)));
            }

            // A positive saved HAND_STATUS means the hand was raised before, so the raise is sent
            // again on this join.
            if ((GLiveSharePreferences.getIns().getInt("HAND_STATUS") > 0)) {
                getIns().getRtSdk().roomHandup("", null);
            }
            initMediaPraise();

            notifyMedalEnable();
            notifyPraiseEnable();
        }
        sendMsg(roomHandler, 1000, nResult);

    }

    public void cardSubmit(int[] answers, OnTaskRet onTaskRet) {
        getRtSdk().cardSubmit(answers, onTaskRet);
    }

    /**
     * A private message is built with type 2 and a receiver id; chatWithPublic builds one with
     * type 0 and no receiver.
     */
    public void chatWithPersion(String content, String rich, long receiverId, String msgId, OnTaskRet onTaskRet) {
        ChatMsg chatMsg = new ChatMsg(content, rich, 2, msgId);
        chatMsg.setReceiverId(receiverId);
        getRtSdk().chatWithPersion(chatMsg, onTaskRet);
    }

    public void chatWithPublic(String content, String rich, String msgId, OnTaskRet onTaskRet) {
        getRtSdk().chatWithPublic(new ChatMsg(content, rich, 0, msgId), onTaskRet);
    }

    /**
     * Returns unless joined and the implementation has been set. Medal and praise each call
     * initMedalPraise with their own count and -2 for the other, so with both enabled it is called
     * twice.
     */
    private void initMediaPraise() {
        if (!isJoin()) {
            return;
        }
        boolean enableMedal = RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
        boolean enablePraise = RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
        if (enableMedal && medalPraiseImpl != null) {
            getRtSdk().initMedalPraise(medalPraiseImpl, MedalPraiseImpl.MEDAL_COUNT, -2);
            getPraiseRecvList("medal");
        }
        if (enablePraise && medalPraiseImpl != null) {
            getRtSdk().initMedalPraise(medalPraiseImpl, -2, MedalPraiseImpl.PRAISE_COUNT);
        }
    }

    /**
     * Stores the state first so processShowBtnStart and message 1007 use it. A host only schedules
     * recording when the state value is 1 and this client has not published successfully itself.
     */
    @Override
    public void onRoomPublish(State roomPubState) {
        liveStatus = roomPubState.getValue();
        if (0 == (eventFlag & USER_EVENT_PUBLISH) && roomPubState.getValue() == 1) {
            UserInfo self = getSelf();
            if (self != null && self.IsHost()) {
                postRecord();
            }
        }

        processShowBtnStart();

        sendMsg(roomHandler, 1007, roomPubState.getValue());
    }

    public long getRostrumId() {
        return rostrumUserId.get();
    }

    /**
     * Ignored unless joined. Viewers pass every key to VideosManager; a host reacts only when the
     * rostrum moves away from itself, storing the new holder and posting 6005 with 6008.
     */
    @Override
    public void onRoomData(String key, long value) {
        if (!isJoin()) {
            GenseeLog.d(TAG, "onRoomData key = " + key + "value = " + value + " isJoin = " + isJoin());
            return;
        }
        GenseeLog.d(TAG, "onRoomData key = " + key + " value = " + value);
        if (!isInitHostJoin()) {
            VideosManager.getInstance().onReceiverRoomData(key, value);
        } else if ("user.rostrum".equals(key) && self != null
                && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId()
                && self.getId() != value) {
            VideosManager.getInstance().putRoomData(key, value);
            sendMsg(roomHandler, 6005, 6008);
        }
        // Every rostrum change updates rostrumUserId, sends a rostrum notice and refreshes praise
        // before the medal and praise panel is shown or hidden.
        if ("user.rostrum".equals(key)) {
            rostrumUserId.set(value);
            rxNotify.onNotifyRostrumEvent();
            notifyPraiseEnable();
            if (value != 0) {
                boolean teacherOrAssistantOnRostrum = isTeacherOrAssistantOnRostrum();
                boolean praiseEnable = RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
                boolean medalEnable = RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
                if (rostrumUserId.get() > 0 && medalEnable && !teacherOrAssistantOnRostrum) {
                    notifyMedalEnable();
                }
                // The medal and praise holder is hidden when a host or assistant holds the rostrum
                // with praise off, when someone else holds it with medal off, or when both are
                // off. A value of 0 always hides it.
                if (teacherOrAssistantOnRostrum && !praiseEnable
                        || rostrumUserId.get() > 0 && !teacherOrAssistantOnRostrum && !medalEnable
                        || !praiseEnable && !medalEnable) {
                    rxNotify.onNotifyGoneMedalPraiseHolder();
                }
            } else {
                rxNotify.onNotifyGoneMedalPraiseHolder();
            }
        }
        // The value is stored in VideosManager before processDocLabelEnable runs, because the
        // label check reads the rostrum and asker keys from there.
        VideosManager.getInstance().putRoomData(key, value);
        processDocLabelEnable();
    }

    public void onNotifyUser(UserInfo userInfo) {
        rxNotify.onNotifyUser();
        RxBus.getInstance().post(new RxEvent.OnUserUpdateEvent(userInfo));
    }

    /**
     * Count listeners get UserManager's count after the base class has handled the user. In a host
     * join, another user arriving as presenter makes the host grant presenter back to itself.
     */
    @Override
    public void onRoomUserJoin(UserInfo userInfo) {
        super.onRoomUserJoin(userInfo);
        if (null != userCountChangeList && 0 < userCountChangeList.size()) {
            for (OnUserCountChangeListener onUserCountChangeListener : userCountChangeList) {
                onUserCountChangeListener.onUserCountChange(UserManager.getIns().getUserCount() + "");
            }
        }
        countUserNumber(userInfo);
        if (self != null && isInitHostJoin()) {
            if (userInfo.getId() != self.getId() && userInfo.IsPresentor()) {
                GenseeLog.d("RTLIVe onRoomUserJoin roomGrantPresentor userId = " + self.getId());
                getRtSdk().roomGrantPresentor(self.getId(), null);
            }
        }

        if (null != onUserLeaveListener) {
            onUserLeaveListener.onUserJoin(userInfo);
        }
        if (!isInitHostJoin() && null != onReceiverVideoListener) {
            onReceiverVideoListener.onUserAudio(userInfo);
        }
        onNotifyUser(userInfo);
        // When the rostrum holder joins or rejoins, the praise and medal panels are evaluated
        // again because isTeacherOrAssistantOnRostrum can now find that user.
        if (rostrumUserId.get() == userInfo.getId()) {
            notifyPraiseEnable();
            notifyMedalEnable();
            rxNotify.onNotifyRostrumEvent();
        }
    }

    /**
     * Mirrors onRoomUserJoin, but attendeesCount is not reduced, and video listeners are told the
     * user's video left.
     */
    @Override
    public void onRoomUserLeave(UserInfo userInfo) {
        super.onRoomUserLeave(userInfo);
        if (null != onUserLeaveListener) {
            onUserLeaveListener.onUserLeave(userInfo);
        }
        if (null != userCountChangeList && 0 < userCountChangeList.size()) {
            for (OnUserCountChangeListener onUserCountChangeListener : userCountChangeList) {
                onUserCountChangeListener.onUserCountChange(UserManager.getIns().getUserCount() + "");
            }
        }
        if (!isInitHostJoin() && null != onReceiverVideoListener) {
            onReceiverVideoListener.onUserAudioLeave(userInfo);
        }
        onNotifyUser(userInfo);
        if (null != onUserVideoListener) {
            onUserVideoListener.onUserVideoLeave(userInfo.getId());
        }
    }


    /**
     * Role changes are found by comparing the stored self, which still holds the old role, with
     * userInfo. That is why self is replaced only at the end.
     */
    @Override
    public void onRoomUserUpdate(final UserInfo userInfo) {
        super.onRoomUserUpdate(userInfo);
        if (userInfo != null && self != null && self.getId() == userInfo.getId()) {
            // Entered once when a host join loses host rights: bInitHostJoin is cleared, then 6005
            // is posted with 6007 if the user became presenter or 6001 if the user became
            // panelist.
            if (bInitHostJoin && self.IsHost() && !userInfo.IsHost()) {
                bInitHostJoin = false;
                if (self.IsHost() && !userInfo.IsHost() && userInfo.IsPresentor()) {
                    sendMsg(roomHandler, 6005, 6007);
                } else if (self.IsHost() && !userInfo.IsHost() && !userInfo.IsPresentor() && userInfo.IsPanelist()) {
                    sendMsg(roomHandler, 6005, 6001);
                } else if (!self.IsHost() && self.IsPresentor() && userInfo.IsHost()) {
                    sendMsg(roomHandler, 6005, 6000);
                } else if (!self.IsHost() && !self.IsPresentor() && self.IsPanelist() && userInfo.IsHost()) {
                    sendMsg(roomHandler, 6005, 6002);
                } else if (!self.IsHost() && !self.IsPresentor() && self.IsPanelist() && !userInfo.IsHost() && userInfo.IsPresentor()) {
                    sendMsg(roomHandler, 6005, 6003);
                } else if (!self.IsHost() && self.IsPresentor() && !userInfo.IsHost() && !userInfo.IsPresentor() && userInfo.IsPanelist()) {
                    sendMsg(roomHandler, 6005, 6004);
                }
            }
            self = userInfo;
        }

        if (!isInitHostJoin() && null != onReceiverVideoListener) {
            onReceiverVideoListener.onUserAudio(userInfo);
        }
        onNotifyUser(userInfo);
    }

    /**
     * A failed join is ignored. On success, the mic is reopened here only if it is already
     * available and was closed for a call; otherwise onAudioMicAvailable does it later.
     */
    @Override
    public void onAudioJoinConfirm(boolean success) {
        if (success) {
            avFlag |= AUIDO_JOIN;
            // 语音加入后，麦克风可用时重新打开麦克风
            if ((avFlag & AUIDO_MICAVAILABLE) == AUIDO_MICAVAILABLE) {
                reOpenMic();
            }
            processShowBtnStart();
        }
    }

    /**
     * The local user's own id is never displayed through this path; other ids go to the base
     * class.
     */
    @Override
    protected boolean displayVideo(long activeId) {
        return self != null && self.getId() == activeId ? false : super.displayVideo(activeId);
    }

    /**
     * Levels for every user go out on RxBus; only the local user's level is also posted as 3002
     * and given to the video holder listener.
     */
    @Override
    public void onAudioLevel(int nLevel, long userId) {
        RxBus.getInstance().post(new RxEvent.OnAudioLevelEvent(nLevel, userId));
        if (self != null && userId == self.getId()) {
            sendMsg(roomHandler, 3002, nLevel);
            if (null != onVideoHolderListener) {
                onVideoHolderListener.onAudioLevel(nLevel);
            }
        }
    }

    public void docReceiverLabelEnable() {
        if (null != onDocLabelEnableListener) {
            onDocLabelEnableListener.onDocLabelEnable(isDocLabelEnable());
        }
    }


    /**
     * The label is allowed for the rostrum holder. Otherwise it follows the asker seat unless
     * "asker.anno" is present and 0; a missing key counts as allowed. The listener is told only
     * when the value changes.
     */
    private void processDocLabelEnable() {
        if (self == null) {
            return;
        }
        boolean bDocLabelEnable = VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId();
        // For example, with "asker.anno" absent and the local user on an asker seat but not the
        // rostrum, askerEnable is true and the label becomes enabled.
        boolean askerEnable = !(VideosManager.getInstance().getRoomDataByKey("asker.anno") != null && VideosManager.getInstance().getRoomDataByKey("asker.anno") == 0);
        if (!bDocLabelEnable && askerEnable) {
            bDocLabelEnable = VideosManager.getInstance().isSelfOnAsker();
        }
        // The listener gets isDocLabelEnable(), which also needs a current document, so it can
        // receive false even when the field has just become true.
        if (this.bDocLabelEnable != bDocLabelEnable) {
            this.bDocLabelEnable = bDocLabelEnable;
            if (null != onDocLabelEnableListener) {
                onDocLabelEnableListener.onDocLabelEnable(isDocLabelEnable());
            }
        }
    }


    public void setOnDocLabelEnableListener(OnDocLabelEnableListener onDocLabelEnableListener) {
        this.onDocLabelEnableListener = onDocLabelEnableListener;
    }


    public void setLocalTextureVideoView(ILocalVideoView textureVideoView) {
        getRtSdk().setLocalVideoView(textureVideoView);
    }


    /**
     * Unlike videoOpenCamera there is no flag check; the camera bit is cleared later in
     * onVideoCameraClosed.
     */
    public void videoCloseCamera() {
        getRtSdk().videoCloseCamera(null);
    }

    public boolean isVideoCameraOpen() {
        return 0 < (avFlag & VIDEO_CAMERA_OPEN);
    }


    /**
     * Hosts display the preview, mark their own video active and signal only when no playback
     * runs. Viewers set the bit, re-raise their active state and notify unless on an asker seat.
     * Both paths reset the CAMERA_STATUS preference to 0.
     */
    @Override
    public void onVideoCameraOpened() {
        super.onVideoCameraOpened();
        GenseeLog.d("RTLive test video onVideoCameraOpened");
        if (bInitHostJoin) {
            displayVideo();
            GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
            avFlag |= VIDEO_CAMERA_OPEN;
            if (!bLodStart) {
                sendMsg(roomHandler, 2003, null);
                if (onVideoListener != null) {
                    onVideoListener.onVideoCameraOpen();
                }
            }
        } else {
            avFlag |= VIDEO_CAMERA_OPEN;
            // The camera bit is set first because onVideoActived drops an activation while the
            // camera is closed; running it again now lets message 2005 go out.
            if (isSelfVideoActiveId()) {
                onVideoActived(self, true);
            }
            sendMsg(roomHandler, 2003, null);
            if (null != onReceiveLocalVideoListener && !VideosManager.getInstance().isSelfOnAsker()) {
                onReceiveLocalVideoListener.onLocalVideoOpen();
            }
            RxBus.getInstance().post(new RxEvent.OnSelfCameraOpenEvent());
        }
        GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", 0);
    }

    public void setOnReceiveLocalVideoListener(OnReceiveLocalVideoListener onReceiveLocalVideoListener) {
        this.onReceiveLocalVideoListener = onReceiveLocalVideoListener;
    }

    /**
     * Skips the request while the camera bit is set, so repeated taps send one open.
     */
    public void videoOpenCamera() {
        if ((avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN) {
            getRtSdk().videoOpenCamera(null);
        }
    }

    /**
     * The bit is cleared before onVideoActived(false), so that call sees the camera closed; only
     * viewers get onLocalVideoClose.
     */
    @Override
    public void onVideoCameraClosed() {
        super.onVideoCameraClosed();
        avFlag &= ~VIDEO_CAMERA_OPEN;
        if (isSelfVideoActiveId()) {
            onVideoActived(self, false);
        }
        if (!bInitHostJoin && null != onReceiveLocalVideoListener) {
            onReceiveLocalVideoListener.onLocalVideoClose();
        }
        sendMsg(roomHandler, 2002, null);
    }

    /**
     * The fixed id 0x7F00000000000000 fires onLodBegin for a viewer whose own video is active. The
     * local user's own video is activated when the preference says so, or held until a playback
     * ends. Every joined video goes to VideosManager.
     */
    @Override
    public void onVideoJoin(UserInfo userInfo) {
        GenseeLog.i(TAG, "onVideoJoin() called with: user = [" + userInfo + "]");
        super.onVideoJoin(userInfo);
        if (userInfo != null && 0x7F00000000000000L == userInfo.getId()) {
            // 通知视频回放
            if (!bInitHostJoin && isSelfVideoActiveId()) {
                if (onVideoHolderListener != null) {
                    onVideoHolderListener.onLodBegin();
                }
                dismissPopWindow();
            }
        }

        // While a playback runs, activation is held in bSelfActivedVideoJoin and done by
        // onLodPause or onLodStop; otherwise videoActive is called at once.
        boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
        if (self != null && self.getId() == userInfo.getId() && bSelfActived) {
            GenseeLog.i(TAG, "onVideoJoin bSelfActived = " + bSelfActived + " bLodStart = " + bLodStart);
            if (bLodStart) {
                bSelfActivedVideoJoin = true;
            } else {
                getIns().getRtSdk().videoActive(self.getId(), bSelfActived, null);
            }
            onVideoActived(userInfo, bSelfActived);
        }
        // isNormalUserId is true only for a host, so only hosts report other users' videos here,
        // and users on an asker seat are skipped.
        if (isNormalUserId(userInfo.getId())) {
            if (!VideosManager.getInstance().isUserOnAsker(userInfo.getUserId()) && null != onUserVideoListener) {
                onUserVideoListener.onUserVideoJoin(userInfo);
            }
        }
        VideosManager.getInstance().addVideo(userInfo);
    }

    /**
     * The fixed id ends playback for a viewer whose self-active preference is 1. A host removes an
     * asker's video and tells listeners. Every id is then removed from VideosManager.
     */
    @Override
    public void onVideoLeave(long userId) {
        GenseeLog.i(TAG, "onVideoLeave() called with: userId = [" + userId + "]");
        super.onVideoLeave(userId);
        if (0x7F00000000000000L == userId) {
            // 通知视频回放结束
            boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
            if (!bInitHostJoin && bSelfActived) {
                if (onVideoHolderListener != null) {
                    onVideoHolderListener.onLodEnd();
                }
                dismissPopWindow();
            }
        } else if (isHost() && isNormalUserId(userId) && VideosManager.getInstance().isUserOnAsker(userId)) {
            if (null != onUserVideoListener) {
                onUserVideoListener.onUserVideoLeave(userId);
            }
            unDisplayVideo(userId);
        }
        VideosManager.getInstance().removeVideo(userId);
    }

    public boolean isHost() {
        return self != null && self.IsHost();
    }

    /**
     * False for every non-host, for the local user's own id, and for the fixed id
     * 0x7F00000000000000.
     */
    public boolean isNormalUserId(long userId) {
        return null != self && self.getId() != userId && userId != 0x7F00000000000000L && isHost();
    }

    public boolean isSelfOnRostrum() {
        return VideosManager.getInstance().isSelfOnRostrum();
    }

    public boolean isSelfUserId(long userId) {
        return null != self && self.getId() == userId;
    }

    public boolean isSelfVideoActiveId() {
        return self != null && self.getId() == getVideoActiveId();
    }

    @Override
    public void onVideoJoinConfirm(boolean success) {
        super.onVideoJoinConfirm(success);
        if (success) {
            avFlag |= VIDEO_JOIN;
            processShowBtnStart();
        }
    }

    /**
     * Consumes the reopen bit, so a mic closed by callRinging is reopened at most once.
     */
    private void reOpenMic() {
        if ((avFlag & AUIDO_MIC_REOPEN) == AUIDO_MIC_REOPEN) {
            avFlag &= ~AUIDO_MIC_REOPEN;
            audioOpenMic();
        }
    }

    /**
     * A false report is ignored, and the available bit stays set until _resetStatus; the mic
     * reopens only once audio has joined.
     */
    @Override
    public void onAudioMicAvailable(boolean available) {
        if (available) {
            avFlag |= AUIDO_MICAVAILABLE;
            if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
                reOpenMic();
            }
        }
    }


    /**
     * Posts 3001 only if the mic had been marked open. During a reconnect (status 4) the tip flag
     * is set first, so the message carries false; the flag and speakTime are cleared in every
     * case.
     */
    @Override
    public void onAudioMicClosed() {
        GenseeLog.d(TAG, "onAudioMicClosed");
        if ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED) {
            boolean bReconnecting = (getStatus() == S_RECONNECTING);
            if (bReconnecting) {
                bReconnectMicTip.set(true);
            }
            sendMsg(roomHandler, 3001, !bReconnectMicTip.get());
        }

        avFlag &= ~AUIDO_MIC_OPENED;
        speakTime = 0;
    }

    /**
     * The message carries true unless a reconnect closed the mic earlier, in which case it carries
     * false once and the flag is then cleared.
     */
    @Override
    public void onAudioMicOpened() {
        GenseeLog.i(TAG, "onAudioMicOpened() called");
        avFlag |= AUIDO_MIC_OPENED;
        speakTime = System.currentTimeMillis();
        sendMsg(roomHandler, 3000, !bReconnectMicTip.get());
        bReconnectMicTip.set(false);
        GLiveSharePreferences.getIns().putInt("MIC_STATUS", 0);
    }


    /**
     * Outside site training, raw frames also go to the user video listener; every frame is passed
     * to VideosManager.
     */
    @Override
    public void onVideoDataRender(long activeId, int width, int height, int length, float horizontalViewAngle, byte[] rgb) {
        super.onVideoDataRender(activeId, width, height, length, horizontalViewAngle, rgb);

        if (onUserVideoListener != null && !getIns().isSiteTraining()) {
            onUserVideoListener.onUserVideoDataRender(activeId, width, height, rgb);
        }
        VideosManager.getInstance().onVideoDataRender(activeId, width, height, length, horizontalViewAngle, rgb);
    }

    @Override
    protected void renderVideo(long activeId, int width, int height, int length, float horizontalViewAngle, byte[] rgb) {
        super.renderVideo(activeId, width, height, length, horizontalViewAngle, rgb);
        if (null != onReceiverVideoListener) {
            onReceiverVideoListener.onReceiveVideoData(rgb, width, height);
        }
    }

    /**
     * Ignored in a host join. For the local user it stores the preference and posts 2005, except
     * an activation with the camera closed, which onVideoCameraOpened sends later.
     */
    @Override
    public void onVideoActived(UserInfo user, boolean bActived) {
        super.onVideoActived(user, bActived);

        GenseeLog.d(TAG, "onVideoActived user = " + user.getId() + " bActived = " + bActived);

        if (self == null || (bInitHostJoin)) {
            return;
        }

        if (self.getId() == user.getId()) {
            GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", bActived ? 1 : 0);
            if (bActived && ((avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN)) {
                return;
            }
            sendMsg(roomHandler, 2005, bActived);
        } else {
            // Another user's video becoming active while the preference marks the local user
            // active resets the preference to 0 and posts 2005 with false.
            if (self.getId() != user.getId() && bActived) {
                boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
                if (bSelfActived) {
                    GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 0);
                    sendMsg(roomHandler, 2005, false);
                }
            }
        }
    }

    @Override
    protected void onVideoStart() {
        avFlag |= VIDEO_START;
        sendMsg(roomHandler, 2000, null);
    }

    @Override
    protected void onVideoEnd() {
        avFlag &= ~VIDEO_START;
        sendMsg(roomHandler, 2001, null);
    }

    /**
     * In a host join, 8000 is posted when another user starts sharing and 8002 when the host
     * shares. A viewer whose own video is active gets onAsBegin and its pop-ups are dismissed.
     */
    @Override
    public void onAsBegin(long userId) {
        super.onAsBegin(userId);
        if (bInitHostJoin && self != null && userId != self.getId()) {
            sendMsg(roomHandler, 8000, null);
        }

        if (!bInitHostJoin && isSelfVideoActiveId()) {
            if (onVideoHolderListener != null) {
                onVideoHolderListener.onAsBegin();
            }
            dismissPopWindow();
        }
        if (bInitHostJoin && self != null && userId == self.getId()) {
            sendMsg(roomHandler, 8002, null);
        }
    }

    /**
     * Hosts get 8001. A viewer with its own video active gets onAsEnd, its pop-ups are dismissed,
     * and 2005 is posted again with the current active state.
     */
    @Override
    public void onAsEnd() {
        super.onAsEnd();
        if (bInitHostJoin) {
            sendMsg(roomHandler, 8001, null);
        }

        if (!bInitHostJoin && isSelfVideoActiveId()) {
            if (onVideoHolderListener != null) {
                onVideoHolderListener.onAsEnd();
            }
            dismissPopWindow();
            sendMsg(roomHandler, 2005, isSelfVideoActiveId());
        }
    }

    public String getNickName() {
        return RTSharedPref.getIns().getString("training.user.my.name", "");
    }


    @Override
    public void onNetworkReport(byte nNetQuality) {
        if (null != onNetworReportList && 0 < onNetworReportList.size()) {
            for (OnNetworkReportListener onNetworkReportListener : onNetworReportList) {
                onNetworkReportListener.onNetworkReport(nNetQuality);
            }
        }
    }

    @Override
    public void onRoomRecord(State recordState) {
        recordStaus = recordState.getValue();
    }

    /**
     * A viewer on the rostrum with the camera open closes it and sets the reopen bit, so
     * onLodPause or onLodStop can restore it. Hosts post 7000 instead. The base class runs last.
     */
    @Override
    public void onLodStart(LiveodItem liveodItem) {
        GenseeLog.i(TAG, "onLodStart() called with: liveodItem = [" + liveodItem + "]");
        bLodStart = true;
        lodId = liveodItem.getId();
        if (bInitHostJoin) {
            sendMsg(roomHandler, 7000, liveodItem);
        } else {
            if (self != null && ((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN) && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId()) {
                avFlag |= VIDEO_CAMERA_REOPEN;
                videoCloseCamera();
            }
        }
        super.onLodStart(liveodItem);
    }

    /**
     * Viewers reopen the camera only if it was closed for the playback and they still hold the
     * rostrum, marking their video active first. Hosts post 7001 and do any held self-activation.
     */
    @Override
    public void onLodPause(LiveodItem liveodItem) {
        GenseeLog.i(TAG, "onLodPause() called with: liveodItem = [" + liveodItem + "]");
        lodId = "";
        super.onLodPause(liveodItem);
        bLodStart = false;
        if (!bInitHostJoin) {
            if (self != null && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId() && (avFlag & VIDEO_CAMERA_REOPEN) == VIDEO_CAMERA_REOPEN) {
                avFlag &= ~VIDEO_CAMERA_REOPEN;
                GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
                videoOpenCamera();
            }
        } else {
            sendMsg(roomHandler, 7001, liveodItem);
            if (bSelfActivedVideoJoin && self != null) {
                getIns().getRtSdk().videoActive(self.getId(), true, null);
                bSelfActivedVideoJoin = false;
            }
        }
    }

    /**
     * Same as onLodPause, except that a host also claims the rostrum again, as onRoomJoin does
     * when no playback is found, and posts 7002.
     */
    @Override
    public void onLodStop(LiveodItem liveodItem) {
        GenseeLog.i(TAG, "onLodStop() called with: liveodItem = [" + liveodItem + "]");
        lodId = "";
        super.onLodStop(liveodItem);
        bLodStart = false;
        if (!bInitHostJoin) {
            if (self != null && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId() && (avFlag & VIDEO_CAMERA_REOPEN) == VIDEO_CAMERA_REOPEN) {
                avFlag &= ~VIDEO_CAMERA_REOPEN;
                GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
                videoOpenCamera();
            }
        } else {
            getRtSdk().roomSetData("user.rostrum", getIns().getSelf().getId(), null);
            sendMsg(roomHandler, 7002, liveodItem);
            if (bSelfActivedVideoJoin && self != null) {
                getIns().getRtSdk().videoActive(self.getId(), true, null);
                bSelfActivedVideoJoin = false;
            }
        }
    }

    /**
     * Posts 2004 for any active id and does not call the base class.
     */
    @Override
    public void onVideoUndisplay(long activeId) {
        sendMsg(roomHandler, 2004, null);
    }

    /**
     * Saves camera and mic state before the flags are cleared, so they can be restored; a
     * preference already at 1 is kept across repeated reconnects. Non-hosts on the rostrum or an
     * asker seat store 0 instead.
     */
    @Override
    public void onRoomReconnecting() {
        GenseeLog.i(TAG, "onRoomReconnecting~~~~~");
        if (self != null && !self.isHost() && ((VideosManager.getInstance().isSelfOnRostrum() || VideosManager.getInstance().isSelfOnAsker()))) {
            GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", 0);
            GLiveSharePreferences.getIns().putInt("MIC_STATUS", 0);
        } else {
            if (GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 1)
                GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", isVideoCameraOpen() ? 1 : 0);
            if (GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 1)
                GLiveSharePreferences.getIns().putInt("MIC_STATUS", isMicOpen() ? 1 : 0);
        }
        if (isFlashOn) {
            GLiveSharePreferences.getIns().putInt("FLASH_STATUS", 1);
        }
        // Status becomes 4 before the camera is closed and the mic callbacks arrive, so
        // onAudioMicClosed sees the reconnect and suppresses its tip.
        setStatus(S_RECONNECTING);
        avFlag &= ~VIDEO_START;
        avFlag &= ~AUIDO_JOIN;
        avFlag &= ~VIDEO_JOIN;
        if (null != onQaImplListener) {
            onQaImplListener.onRoomReconnection();
        }
        // The camera bit is not cleared with the join bits above, so a camera that was open is
        // closed through onVideoCameraClosed, which clears the bit and posts 2002.
        if ((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN) {
            onVideoCameraClosed();
        }
        bDocLabelEnable = false;
        VideosManager.getInstance().onRoomReconnect();

        sendMsg(roomHandler, 1009, null);
        sendMsg(roomHandler, 1005, null);
        super.onRoomReconnecting();
    }

    public UserInfo getSelf() {
        return self;
    }

    public UserInfo getUserById(long userId) {
        return getRtSdk().getUserById(userId);
    }

    /**
     * Clears room data and flags before posting 1008 with the result, so handlers of that message
     * see a reset session.
     */
    @Override
    protected void onRelease(int result) {
        GenseeLog.d(TAG, "onRelease reason=" + result);
        releaseRoomData();
        _resetStatus();
        sendMsg(roomHandler, 1008, result);
    }

    @Override
    public void onLottery(byte nType, String content) {
        dismissPopWindow();
        if (null != onLotteryListener) {
            onLotteryListener.onLottery(nType, content);
        }
    }

    public void sendQaMsg(String msg) {
        getRtSdk().qaAddQuestion(msg, null);

    }

    public void qaSetState(boolean bQAEnable, boolean bAnnoEnable, boolean bAnnoImportEnable) {

        getRtSdk().qaSetState(bQAEnable, bAnnoEnable, bAnnoImportEnable, null);
    }

    public void qaAddAnswer(String qaId, String ansMsg) {
        getRtSdk().qaAddAnswer(qaId, ansMsg, null);
    }

    public void qaPublish(String qaId, boolean bPublish) {
        getRtSdk().qaPublish(qaId, bPublish, null);
    }

    public void roomRecord(byte roomRecodType) {
        getRtSdk().roomRecord(roomRecodType, null);
    }

    public void roomRollcallAck() {
        getRtSdk().roomRollcallAck(null);
    }

    public void hongbaoCreateForSomeBody(int totalCount, int totalScore, long rcvUserId, String blessText, String imageUrl, OnTaskRet onRet) {
        getRtSdk().hongbaoCreateForSomeBody(totalCount, totalScore, rcvUserId, blessText, imageUrl, onRet);
    }

    public void hongbaoCreateRandom(int totalCount, int totalScore, int cent, boolean bRandPick, String imageUrl, OnTaskRet onRet) {
        getRtSdk().hongbaoCreateRandom(totalCount, totalScore, cent, bRandPick, imageUrl, onRet);
    }

    public void hongbaoGrab(String hongbaoId) {
        getRtSdk().hongbaoGrab(hongbaoId, null);
    }

    public void hongbaoQueryBalance() {
        getRtSdk().hongbaoQueryBalance(null);
    }

    public void hongbaoQueryGrabList(String hongbaoId) {
        getRtSdk().hongbaoQueryGrabList(hongbaoId, null);
    }

    public void hongbaoQueryList() {
        getRtSdk().hongbaoQueryList(null);
    }

    public void hongbaoQuerySelfGrabList() {
        getRtSdk().hongbaoQuerySelfGrabList(null);
    }

    public void roomIDCSetCurrent(String domain) {
        getRtSdk().setCurIDC(domain, null);
    }

    public String roomIDCGetCurrent() {
        return getRtSdk().getCurIDC();
    }

    public IDCInfo[] roomIDCGetList() {
        return getRtSdk().getIDCs();
    }


    /**
     * Starting from unstarted with the running value opens the mic first. The success flag is set
     * only in the asynchronous callback, while liveStatus changes at once.
     */
    public void roomPublish(byte state) {

        if (this.liveStatus == STATUS_UNSTART && state == State.S_RUNNING.getValue()) {
            audioOpenMic();
        }

        getRtSdk().roomPublish(state, new OnTaskRet() {

            @Override
            public void onTaskRet(boolean bOK, int nId, String strDesc) {
                if (bOK) {
                    eventFlag |= USER_EVENT_PUBLISH;
                }
            }
        });
        // The broadcast text depends on the old status: for example, paused (3) to running gives
        // the resume text, running gives the pause text, and unstarted (0) broadcasts nothing.
        if (isLiveStart()) {
            getIns().getRtSdk().roomNotifyBroadcastMsg(isLivePause() ? context.getString(R.string.gl_live_resume) : context.getString(R.string.gl_live_pause), true, null);
        }
        liveStatus = state;
        processShowBtnStart();
        sendMsg(roomHandler, 1007, state);
    }


    /**
     * bVisible is true when unstarted or paused and both audio and video have joined; for example,
     * avFlag 17 (1 | 16) with status 0 gives true, status 1 gives false. bAvNotJoined is true when
     * either join is missing.
     */
    private void processShowBtnStart() {
        // true, show OL button
        boolean bVisible = (liveStatus == STATUS_PAUSE || liveStatus == 0) && (avFlag & AUIDO_JOIN) == AUIDO_JOIN && (avFlag & VIDEO_JOIN) == VIDEO_JOIN;
        boolean bAvNotJoined = (avFlag & AUIDO_JOIN) != AUIDO_JOIN || (avFlag & VIDEO_JOIN) != VIDEO_JOIN;
        GenseeLog.i(TAG, "processShowBtnStart " + "bVisible=" + bVisible + ",liveStatus=" + liveStatus + ",avFlag=" + avFlag + ",onVideoListener=" + onVideoListener);

        if (onVideoListener != null) {
            onVideoListener.onAvJoinAndPublishState(liveStatus, bVisible, bAvNotJoined);
        }
    }

    public void setbInitHostJoin(boolean bInitHostJoin) {
        this.bInitHostJoin = bInitHostJoin;

    }

    public void setIdleStatus() {
        status.set(S_IDLE);
    }

    public void setFlashOn(boolean isFlashOn) {
        this.isFlashOn = isFlashOn;
    }


    /**
     * Does nothing unless onLodStart has stored an id that pause or stop has not cleared yet.
     */
    public void stopLod() {

        if (!TextUtils.isEmpty(lodId)) {
            getRtSdk().lodStop(lodId, null);
        }
    }

    public int getStatus() {
        return status.get();
    }

    public boolean isInitHostJoin() {
        return bInitHostJoin;
    }

    /**
     * Also counts a mic closed by callRinging, so the reconnect snapshot still records it as open
     * during a call.
     */
    public boolean isMicOpen() {
        return ((avFlag & AUIDO_MIC_REOPEN) == AUIDO_MIC_REOPEN) || ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED);
    }

    /**
     * A null handler drops the event. A null payload sends an empty message, and any other payload
     * goes in the message's obj field.
     */
    private void sendMsg(Handler handler, int event, Object o) {
        if (handler == null)
            return;

        if (o == null)
            handler.sendEmptyMessage(event);
        else
            handler.sendMessage(handler.obtainMessage(event, o));
    }


    public boolean isbBarrageEnable() {
        return bBarrageEnable;
    }

    /**
     * Queries the routine token on each call; it is read twice here, once for the log and once for
     * the result.
     */
    public boolean isHaveLod() {
        GenseeLog.i(TAG, "isHaveLod:" + (RTRoom.getIns().getRoutine().roomDetectToken() == 2));
        return RTRoom.getIns().getRoutine().roomDetectToken() == 2;

    }

    public boolean isReconnecting() {
        return getStatus() == S_RECONNECTING;
    }

    public boolean isHaveVideoLogo() {
        return bHaveVideoLogo;
    }

    /**
     * Needs both the stored label flag and a current document in the SDK's document module.
     */
    public boolean isDocLabelEnable() {
        return bDocLabelEnable && getRtSdk().getDocModule().getCurrentDoc() != null;
    }

    public boolean isDashangEnable() {
        return dashangEnable;
    }

    public boolean isHongbaoEnable() {
        return bHongbaoEnable;
    }

    public boolean isDashangAlipayEnable() {
        return dashangAlipayEnable;
    }

    /**
     * Returns the stored list itself, which is null before the first non-empty reward range and
     * after _resetStatus.
     */
    public List<Integer> getFixedMoneyArray() {
        return fixedMoneyArray;
    }

    public void setShowFixMoneyPanel(boolean showFixMoneyPanel) {
        isShowFixMoneyPanel = showFixMoneyPanel;
    }

    public boolean isShowFixMoneyPanel() {
        return isShowFixMoneyPanel;
    }

    public boolean isPanelist() {
        return self != null && self.IsPanelist();
    }

    /**
     * Both checks cover a pure panelist, neither host nor presenter, and differ only in whether
     * the camera bit is set.
     */
    public boolean isPanelistPublish() {
        return self != null && !self.IsHost() && !self.IsPresentor() && self.IsPanelist() && (avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN;
    }

    public boolean isPanelistNoPublish() {
        return self != null && !self.IsHost() && !self.IsPresentor() && self.IsPanelist() && (avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN;
    }

    /**
     * Zero, or a rostrum user unknown to UserManager, gives false; otherwise the answer is the
     * user's host or assistant flag.
     */
    public boolean isTeacherOrAssistantOnRostrum() {
        long userId = rostrumUserId.get();
        if (userId == 0) {
            return false;
        }
        UserInfo userInfoInRoom = UserManager.getIns().getUserByUserId(userId);
        if (userInfoInRoom == null) {
            return false;
        }
        return userInfoInRoom.isHost() || userInfoInRoom.isAssistant();
    }


    public boolean isSiteTraining() {
        return RTSharedPref.getIns().getInt("client.training.type", 0) == 1;
    }

    /**
     * Checks the stored web-player preview URL for either of two training site path markers; an
     * empty URL gives false.
     */
    public boolean isTraining() {
        String webPlayer = RTSharedPref.getIns().getString("url.for.preview.of.webplayer", "");
        boolean isTraining = (webPlayer.contains("/training/site/s/") || webPlayer.contains("/training/site/r/"));
        return isTraining;
    }

    public boolean isFlashOn() {
        return isFlashOn;
    }

    /**
     * Empty text and zero clocks ("00:00:00" or "00:00") are ignored, so the last real time is
     * kept; clearLiveStartedTime is the way to empty it.
     */
    public void setLiveStartedTime(String liveStartedTime) {
        if (TextUtils.isEmpty(liveStartedTime) || liveStartedTime.equals("00:00:00") || liveStartedTime.equals("00:00")) {
            return;
        }
        this.liveStartedTime = liveStartedTime;
    }

    public String getLiveStartedTime() {
        return liveStartedTime;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    /**
     * Goes straight to the SDK, skipping the open checks in videoOpenCamera and audioOpenMic,
     * whenever the saved click preferences are non-zero.
     */
    public void restoreLodStopCameraMicStatus() {
        if (GLiveSharePreferences.getIns().getInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN") != 0) {
            GenseeLog.i(TAG, "restoreLodStopCameraMicStatus() videoOpenCamera called");
            getRtSdk().videoOpenCamera(null);
        }

        if (GLiveSharePreferences.getIns().getInt("KEY_CLICK_STATUS_IS_MIC_OPEN") != 0) {
            GenseeLog.i(TAG, "restoreLodStopCameraMicStatus() audioOpenMic called");
            getRtSdk().audioOpenMic(null);
        }
    }

    /**
     * Video of a user on an asker seat is never removed here, and the call reports false for it.
     */
    @Override
    protected boolean unDisplayVideo(long nUserId) {
        // 不取消连麦者的视频
        if (VideosManager.getInstance().isUserOnAsker(nUserId)) {
            return false;
        } else {
            return super.unDisplayVideo(nUserId);
        }
    }

    /**
     * processBackgroundPlay runs after each speaker open, so during a call or disallowed
     * background play the speaker is closed again at once.
     */
    @Override
    public void onAudioSpeakerOpened() {
        super.onAudioSpeakerOpened();
        processBackgroundPlay();
    }

    /**
     * The opened bit is cleared here instead of in onAudioMicClosed, so that later callback finds
     * it clear and posts no 3001 message; the reopen bit lets callOffHook restore the mic.
     */
    @Override
    public void callRinging() {
        if ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED) {
            avFlag |= AUIDO_MIC_REOPEN;
            avFlag &= ~AUIDO_MIC_OPENED;
            getRtSdk().audioCloseMic(null);
        }
        isPhoneCall.set(true);
        // 在Call状态下close扬声器
        processBackgroundPlay();
    }

    /**
     * The mic is reopened first, and isPhoneCall must be cleared before reOpenSpeaker, which
     * returns early while a call is marked.
     */
    @Override
    public void callOffHook() {
        reOpenMic();
        isPhoneCall.set(false);
        reOpenSpeaker();
    }

    /**
     * Closes the speaker during a call, or for a non-host in the background when background play
     * is turned off; that preference defaults to true, so by default only calls close it.
     */
    public void processBackgroundPlay() {
        if (isPhoneCall.get()
                || (!isInitHostJoin()
                && isAppBackGround.get()
                && !GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true))) {
            audioCloseSpeaker();
        }
    }


}
