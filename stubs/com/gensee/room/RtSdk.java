// Stand-in for the vendor SDK's RtSdk: one in-process room that does the work a room server would.
package com.gensee.room;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.IQACallback;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.Reward;
import com.gensee.entity.RewardResult;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.net.AbsRoomSite;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;
import com.gensee.voiceengine.WebRtcAudioManager;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtSdk {
    public static final int ERR_INIT = -1;
    public static final int HB_NO_BALANCE = 10101;
    public static final int HB_BAD_PARAM = 10102;
    public static final int HB_REPEAT = 10104;
    public static final int HB_EMPTY = 10105;
    public static final int HB_EXPIRE = 10106;
    public static final int HB_DIRECT = 10107;
    private static final long HB_LIFE_MS = 24 * 3600 * 1000L;

    /** All room events are delivered one after another on this thread, as from a network thread. */
    private static final ExecutorService ROOM = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gensee-room");
        t.setDaemon(true);
        return t;
    });

    private final RtSimpleImpl room;
    private final DocModule docModule = new DocModule(this);
    private final Random random = new Random();
    private volatile IChatCallBack chatCallBack;
    private volatile IDocCallBack docCallBack;
    private volatile IVoteCallBack voteCallBack;
    private volatile IQACallback qaCallBack;
    private volatile IHongbaoCallBack hongbaoCallBack;
    private volatile ITipInfoCallBack tipCallBack;
    private volatile IMedalPraiseCallback praiseCallBack;
    private ILocalVideoView localVideoView;
    private boolean hardwareDecode, asHardEncode;

    // what the room holds
    private Map<String, String> params = new HashMap<>();
    private volatile boolean joined;
    private long selfId;
    private final Map<Long, Integer> balances = new HashMap<>();
    private String curIdc = "";
    /** The site's rooms by number (ConfID); conf is the one joined last. */
    private final Map<String, Conf> confs = new HashMap<>();
    private volatile Conf conf = new Conf();

    /** What a room holds: it belongs to the room's number, so another number starts from an empty room. */
    private static class Conf {
        volatile int chatMode = 1;
        State publishState = State.S_STOPPED, recordState = State.S_STOPPED;
        long liveMs, runningSince;
        final Map<String, Long> roomData = new HashMap<>();
        final Map<String, QaQuestion> questions = new LinkedHashMap<>();
        boolean qaAutoDispatch, qaAutoPublish, qaEnable = true;
        final Map<String, Hongbao> hongbaos = new LinkedHashMap<>();
        final List<TipInfo> tips = new ArrayList<>();
        final Map<String, Map<Long, int[]>> praises = new HashMap<>(); // type -> user -> {recv, remain}
        final Map<String, Integer> praiseTotals = new HashMap<>();
        final Map<String, String> praiseNames = new HashMap<>();
        final Map<String, VoteGroup> votes = new LinkedHashMap<>();
        final Map<Long, int[]> cardAnswers = new LinkedHashMap<>();
        final Set<Long> handsUp = new HashSet<>();
        long rollcallEnd;
        final Set<Long> rollcallAcks = new HashSet<>();
        final List<IDCInfo> lines = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    private static class Hongbao {
        HongbaoInfo info;
        final List<Integer> shares = new ArrayList<>();
        final List<GrabInfo> grabs = new ArrayList<>();
    }

    RtSdk(RtSimpleImpl room) {
        this.room = room;
        RTRoom.getIns().setSdk(this);
    }

    /** There is no native library: the room runs in this process. */
    public static void loadLibrarys() {
    }

    RtSimpleImpl getRoom() {
        return room;
    }

    static void post(Runnable r) {
        ROOM.execute(r);
    }

    private static void ret(OnTaskRet onRet, boolean ok, int code, String desc) {
        if (onRet != null) post(() -> onRet.onTaskRet(ok, code, desc));
    }

    private UserInfo self() {
        return UserManager.getIns().getUserByUserId(selfId);
    }

    private boolean isSelfHost() {
        UserInfo s = self();
        return s != null && s.IsHost();
    }

    // ---- joining ----

    /** Parses the "key=value" lines that RtComp made and starts the room; answers through onInit. */
    void initWithParam(String domain, String param) {
        Map<String, String> p = new HashMap<>();
        if (param != null) {
            for (String line : param.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) p.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        if (domain != null) p.put("Domain", domain);
        post(() -> {
            if (p.get("ConfID") == null || p.get("ConfID").isEmpty()) {
                room.onInit(false);
                return;
            }
            params = p;
            conf = confs.computeIfAbsent(p.get("ConfID"), k -> new Conf());
            long id = parseLong(p.get("UserID"));
            selfId = id > 0 ? id : 1000000000L + random.nextInt(1000000000);
            boolean training = "training".equals(p.get("ServiceType"));
            String domainName = p.containsKey("Domain") ? p.get("Domain") : "";
            curIdc = domainName;
            setting("training.user.my.role", (int) parseLong(p.get("Role")));
            setting("training.user.my.name", p.containsKey("NickName") ? p.get("NickName") : "");
            setting("training.user.my.id", String.valueOf(selfId));
            setting("training.class.id", p.get("ConfID"));
            JSONObject site = AbsRoomSite.siteData("rooms", p.get("ConfID"));
            setting("training.class.name", site != null ? site.optString("subject") : "直播间" + p.get("ConfID"));
            setting("client.training.type", training ? 1 : 0);
            setting("url.for.preview.of.webplayer", training
                    ? "http://" + domainName + "/training/site/s/" + p.get("Number")
                    : "http://" + domainName + "/webcast/site/entry/join-" + p.get("ConfID"));
            room.onInit(true);
        });
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setting(String key, int value) {
        RTSharedPref.getIns().putInt(key, value);
        room.onSettingSet(key, value);
    }

    private void setting(String key, String value) {
        RTSharedPref.getIns().putString(key, value);
        room.onSettingSet(key, value);
    }

    /** Enters the room (from RtSimpleImpl.onInit). */
    void join() {
        post(this::enter);
    }

    private void enter() {
        String platform = room.onSettingQuery("app.platform");
        int client = "pad".equals(platform) ? UserInfo.CLIENT_ANDROID_PAD : UserInfo.CLIENT_ANDROID_PHONE;
        Context ctx = room.onGetContext();
        int status = UserInfo.S_AUDIO_DEVICE | UserInfo.S_VIDEO_DEVICE;
        UserInfo me = new UserInfo(selfId, params.containsKey("NickName") ? params.get("NickName") : "",
                (int) parseLong(params.get("Role")), client, status);
        UserManager.getIns().put(me);
        UserManager.getIns().setMyUserId(selfId);
        joined = true;
        room.onJoin(true);
        room.onRoomJoin(0, me.copy(), false);
        room.onRoomUserJoin(me.copy());
        room.onRoomPublish(conf.publishState);
        room.onRoomRecord(conf.recordState);
        room.onChatMode(conf.chatMode);
        for (Map.Entry<String, Long> e : new HashMap<>(conf.roomData).entrySet()) room.onRoomData(e.getKey(), e.getValue());
        confirmChat(chatCallBack);
        confirmQa(qaCallBack);
        confirmVote(voteCallBack);
        confirmDoc(docCallBack);
        setting("user.attendee.push", 1);
        setting("user.real.count", UserManager.getIns().getUserCount());
        setting("chat.barrage.enable", 1);
        setting("hongbao.enable", 1);
        setting("reward.range", "1,5,10,20,50,100");
        setting("dashang.enable", 1);
        setting("pay.ol.type.1.enable", 1);
        setting("praise.enable", 1);
        setting("medal.enable", 1);
        room.onAudioJoinConfirm(true);
        room.onAudioMicAvailable(ctx == null || ctx.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED);
        room.onVideoJoinConfirm(true);
    }

    private void confirmChat(IChatCallBack cb) {
        if (cb != null && joined) {
            cb.onChatJoinConfirm(true);
            UserInfo s = self();
            cb.onChatEnable(s == null || !s.IsChatMute());
        }
    }

    private void confirmQa(IQACallback cb) {
        if (cb != null && joined) {
            cb.onQaJoinConfirm(1);
            cb.onQaSettingUpdate(conf.qaAutoDispatch, conf.qaAutoPublish, conf.qaEnable);
        }
    }

    private void confirmVote(IVoteCallBack cb) {
        if (cb != null && joined) cb.onVoteJoinConfirm(true);
    }

    private void confirmDoc(IDocCallBack cb) {
        if (cb != null && joined) cb.onDocJoinConfirm(true);
    }

    void leave(boolean bForce) {
        post(() -> {
            if (!joined) {
                room.onRoomLeave(0);
                return;
            }
            UserInfo me = UserManager.getIns().remove(selfId);
            joined = false;
            if (me != null) room.onRoomUserLeave(me.copy());
            room.onRoomLeave(0);
        });
    }

    public void release(OnTaskRet onRet) {
        release(0);
        ret(onRet, true, 0, "");
    }

    /** reason: why the room was left (0 left by the user, 1 ejected...). */
    void release(int reason) {
        post(() -> {
            joined = false;
            UserManager.getIns().clear();
            room.onRelease(reason);
        });
    }

    /** Another user enters the room (the stand-in room has no other clients). */
    public void userJoin(UserInfo user) {
        post(() -> {
            UserManager.getIns().put(user);
            room.onRoomUserJoin(user.copy());
        });
    }

    /** The room's introduction as the site holds it; a room that the site doesn't hold has none. */
    public void getLiveInfo() {
        post(() -> {
            JSONObject site = AbsRoomSite.siteData("rooms", params.get("ConfID"));
            JSONObject r = site != null ? site : new JSONObject();
            room.onLiveInfo(new LiveInfo(r.optString("description"), r.optString("schedule"), r.optString("speaker")));
        });
    }

    // ---- callbacks ----

    public void setChatCallback(IChatCallBack cb) {
        chatCallBack = cb;
        post(() -> confirmChat(cb));
    }

    public void setQACallback(IQACallback cb) {
        qaCallBack = cb;
        post(() -> confirmQa(cb));
    }

    public void setVoteCallback(IVoteCallBack cb) {
        voteCallBack = cb;
        post(() -> confirmVote(cb));
    }

    public void setDocCallback(IDocCallBack cb) {
        docCallBack = cb;
        post(() -> confirmDoc(cb));
    }

    IDocCallBack getDocCallBack() {
        return docCallBack;
    }

    public void setHongbaoCallback(IHongbaoCallBack cb) {
        hongbaoCallBack = cb;
    }

    public void setTipInfoCallback(ITipInfoCallBack cb) {
        tipCallBack = cb;
    }

    public void setLocalVideoView(ILocalVideoView view) {
        localVideoView = view;
    }

    public void setHardwareDecode(boolean b) {
        hardwareDecode = b;
    }

    public void setAsHardEncode(boolean b) {
        asHardEncode = b;
    }

    public DocModule getDocModule() {
        return docModule;
    }

    public UserInfo getUserById(long userId) {
        UserInfo u = UserManager.getIns().getUserByUserId(userId);
        return u == null ? null : u.copy();
    }

    // ---- users, audio, video ----

    private void updateUser(long userId, int flag, boolean on) {
        UserInfo u = UserManager.getIns().getUserByUserId(userId);
        if (u != null) {
            u.setStatus(flag, on);
            room.onRoomUserUpdate(u.copy());
        }
    }

    public void audioOpenMic(OnTaskRet onRet) {
        Context ctx = room.onGetContext();
        if (ctx != null && ctx.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            WebRtcAudioManager.RecordPermissionListener l = WebRtcAudioManager.getRecordPermissionListener();
            if (l != null) post(l::onNoRecordPermission);
            ret(onRet, false, -1, "no record permission");
            return;
        }
        post(() -> {
            room.onAudioMicOpened();
            updateUser(selfId, UserInfo.S_AUDIO_OPEN, true);
        });
        ret(onRet, true, 0, "");
    }

    public void audioCloseMic(OnTaskRet onRet) {
        post(() -> {
            room.onAudioMicClosed();
            updateUser(selfId, UserInfo.S_AUDIO_OPEN, false);
        });
        ret(onRet, true, 0, "");
    }

    public void audioOpenSpeaker(OnTaskRet onRet) {
        post(room::onAudioSpeakerOpened);
        ret(onRet, true, 0, "");
    }

    public void audioCloseSpeaker(OnTaskRet onRet) {
        post(room::onAudioSpeakerClosed);
        ret(onRet, true, 0, "");
    }

    public void openUserAudio(long userId, OnTaskRet onRet) {
        if (userId == selfId) audioOpenMic(onRet);
        else post(() -> updateUser(userId, UserInfo.S_AUDIO_OPEN, true));
    }

    public void closeUserAudio(long userId, OnTaskRet onRet) {
        if (userId == selfId) audioCloseMic(onRet);
        else post(() -> updateUser(userId, UserInfo.S_AUDIO_OPEN, false));
    }

    public void videoOpenCamera(OnTaskRet onRet) {
        Context ctx = room.onGetContext();
        if (ctx != null && ctx.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ILocalVideoView view = localVideoView;
            if (view instanceof LocalVideoViewEx) post(((LocalVideoViewEx) view)::onNoCameraPermission);
            ret(onRet, false, -1, "no camera permission");
            return;
        }
        post(() -> {
            UserInfo me = self();
            if (me == null) return;
            room.onVideoCameraOpened();
            updateUser(selfId, UserInfo.S_VIDEO_OPEN, true);
            room.onVideoJoin(me.copy());
        });
        ret(onRet, true, 0, "");
    }

    public void videoCloseCamera(OnTaskRet onRet) {
        post(() -> {
            room.onVideoCameraClosed();
            updateUser(selfId, UserInfo.S_VIDEO_OPEN, false);
            room.onVideoLeave(selfId);
        });
        ret(onRet, true, 0, "");
    }

    public void roomOpenUserVideo(long userId, OnTaskRet onRet) {
        if (userId == selfId) videoOpenCamera(onRet);
        else post(() -> updateUser(userId, UserInfo.S_VIDEO_OPEN, true));
    }

    public void roomCloseUserVideo(long userId, OnTaskRet onRet) {
        if (userId == selfId) videoCloseCamera(onRet);
        else post(() -> updateUser(userId, UserInfo.S_VIDEO_OPEN, false));
    }

    public void videoActive(long userId, boolean bActive, OnTaskRet onRet) {
        post(() -> {
            UserInfo u = UserManager.getIns().getUserByUserId(userId);
            if (u != null) room.onVideoActived(u.copy(), bActive);
        });
        ret(onRet, UserManager.getIns().getUserByUserId(userId) != null, 0, "");
    }

    /** Video of a user can be shown while the user is in the room; frames come from its camera. */
    public boolean displayVideo(long userId, OnTaskRet onRet) {
        boolean ok = UserManager.getIns().getUserByUserId(userId) != null;
        ret(onRet, ok, 0, "");
        return ok;
    }

    public boolean unDisplayVideo(long userId, OnTaskRet onRet) {
        post(() -> room.onVideoUndisplay(userId));
        ret(onRet, true, 0, "");
        return true;
    }

    /** Stops the recorded video the room plays; everyone is told it stopped. */
    public void lodStop(String lodId, OnTaskRet onRet) {
        LiveodItem item = room.lod;
        boolean ok = item != null && item.getId().equals(lodId);
        if (ok) post(() -> room.onLodStop(item));
        ret(onRet, ok, ok ? 0 : -1, ok ? "" : "no such video");
    }

    // ---- room control ----

    public void roomPublish(byte state, OnTaskRet onRet) {
        post(() -> {
            State s = State.valueOf(state);
            long now = System.currentTimeMillis();
            if (conf.publishState == State.S_RUNNING) conf.liveMs += now - conf.runningSince;
            if (s == State.S_RUNNING) conf.runningSince = now;
            conf.publishState = s;
            room.onRoomPublish(s);
        });
        ret(onRet, true, 0, "");
    }

    /** Answers the seconds the live has been running. */
    public void roomPublishTime(OnTaskRet onRet) {
        post(() -> {
            long ms = conf.liveMs + (conf.publishState == State.S_RUNNING ? System.currentTimeMillis() - conf.runningSince : 0);
            if (onRet != null) onRet.onTaskRet(true, (int) (ms / 1000), "");
        });
    }

    public void roomRecord(byte state, OnTaskRet onRet) {
        post(() -> {
            conf.recordState = State.valueOf(state);
            room.onRoomRecord(conf.recordState);
        });
        ret(onRet, true, 0, "");
    }

    public void roomNotifyBroadcastMsg(String content, boolean bToSelf, OnTaskRet onRet) {
        if (bToSelf) post(() -> room.onRoomBroadcastMsg(content));
        ret(onRet, true, 0, "");
    }

    public void roomSetData(String key, long value, OnTaskRet onRet) {
        post(() -> {
            conf.roomData.put(key, value);
            room.onRoomData(key, value);
        });
        ret(onRet, true, 0, "");
    }

    public void roomGrantPresentor(long userId, OnTaskRet onRet) {
        post(() -> {
            for (UserInfo u : UserManager.getIns().getUserList()) {
                boolean was = u.IsPresentor(), now = u.getId() == userId;
                if (was != now) {
                    u.setRole(now ? u.getRole() | RoleType.ROLE_PRESENTOR : u.getRole() & ~RoleType.ROLE_PRESENTOR);
                    room.onRoomUserUpdate(u.copy());
                }
            }
        });
        ret(onRet, UserManager.getIns().getUserByUserId(userId) != null, 0, "");
    }

    public void roomEjectUser(long userId, boolean bForever, OnTaskRet onRet) {
        post(() -> {
            UserInfo u = UserManager.getIns().remove(userId);
            if (u == null) return;
            room.onRoomUserLeave(u.copy());
            if (userId == selfId) {
                joined = false;
                room.onRoomLeave(1);
            }
        });
        ret(onRet, UserManager.getIns().getUserByUserId(userId) != null, 0, "");
    }

    public void roomHandup(String data, OnTaskRet onRet) {
        post(() -> {
            UserInfo me = self();
            if (me == null) return;
            conf.handsUp.add(selfId);
            room.onRoomHandup(selfId, me.getName());
        });
        ret(onRet, true, 0, "");
    }

    public void roomHanddown(boolean bAll, OnTaskRet onRet) {
        post(() -> {
            List<Long> down = new ArrayList<>(bAll ? conf.handsUp : java.util.Collections.singleton(selfId));
            for (Long id : down) {
                conf.handsUp.remove(id);
                room.onRoomHanddown(id);
            }
        });
        ret(onRet, true, 0, "");
    }

    public void roomRollcall(int nSec, OnTaskRet onRet) {
        post(() -> {
            conf.rollcallEnd = System.currentTimeMillis() + nSec * 1000L;
            conf.rollcallAcks.clear();
            if (!isSelfHost()) room.onRoomRollcall(nSec);
        });
        ret(onRet, true, 0, "");
    }

    public void roomRollcallAck(OnTaskRet onRet) {
        post(() -> {
            boolean open = System.currentTimeMillis() <= conf.rollcallEnd;
            if (open && conf.rollcallAcks.add(selfId)) room.onRoomRollcallAck(selfId);
            if (onRet != null) onRet.onTaskRet(open, 0, "");
        });
    }

    /** Another user in the room answers the roll call while it is open. */
    public void roomRollcallAckBy(long userId) {
        post(() -> {
            if (System.currentTimeMillis() <= conf.rollcallEnd && conf.rollcallAcks.add(userId)) room.onRoomRollcallAck(userId);
        });
    }

    /** Closes the roll call; the answer carries how many users acknowledged. */
    public void roomSaveRollcallResult(OnTaskRet onRet) {
        post(() -> {
            conf.rollcallEnd = 0;
            if (onRet != null) onRet.onTaskRet(true, conf.rollcallAcks.size(), "");
        });
    }

    public IDCInfo[] getIDCs() {
        List<IDCInfo> all = new ArrayList<>(conf.lines);
        all.add(0, new IDCInfo(params.get("Domain"), params.get("Domain")));
        return curIdc.isEmpty() ? new IDCInfo[0] : all.toArray(new IDCInfo[0]);
    }

    /** The site serves the room through one more line. */
    public void lineServed(String id, String name) {
        conf.lines.add(new IDCInfo(id, name));
    }

    public String getCurIDC() {
        return curIdc;
    }

    public void setCurIDC(String idc, OnTaskRet onRet) {
        boolean ok = false;
        for (IDCInfo i : getIDCs()) ok |= i.getId().equals(idc);
        if (ok) curIdc = idc;
        ret(onRet, ok, 0, "");
    }

    // ---- chat ----

    public int getChatMode() {
        return conf.chatMode;
    }

    public void setChatMode(int mode) {
        conf.chatMode = mode;
        post(() -> room.onChatMode(mode));
    }

    public void chatEable(long userId, boolean bEnable, OnTaskRet onRet) {
        post(() -> {
            updateUser(userId, UserInfo.S_CHAT_MUTE, !bEnable);
            IChatCallBack cb = chatCallBack;
            if (userId == selfId && cb != null) cb.onChatEnable(bEnable);
        });
        ret(onRet, true, 0, "");
    }

    private boolean maySend() {
        UserInfo me = self();
        return me != null && (me.IsHost() || !me.IsChatMute());
    }

    public void chatWithPublic(ChatMsg msg, OnTaskRet onRet) {
        post(() -> {
            boolean ok = maySend() && (conf.chatMode == 1 || isSelfHost());
            if (ok) stamp(msg);
            if (onRet != null) onRet.onTaskRet(ok, ok ? 0 : -1, ok ? "" : "chat disabled");
        });
    }

    public void chatWithPersion(ChatMsg msg, OnTaskRet onRet) {
        post(() -> {
            UserInfo to = UserManager.getIns().getUserByUserId(msg.getReceiverId());
            boolean ok = maySend() && to != null;
            if (ok) {
                stamp(msg);
                IChatCallBack cb = chatCallBack;
                // the receiver gets it; here that is only the local user writing to itself
                if (to.getId() == selfId && cb != null) cb.onChatMessage(msg);
            }
            if (onRet != null) onRet.onTaskRet(ok, ok ? 0 : -1, ok ? "" : "receiver not in room");
        });
    }

    private void stamp(ChatMsg msg) {
        UserInfo me = self();
        msg.setSenderId(selfId);
        msg.setSender(me == null ? "" : me.getName());
        msg.setTimeStamp(System.currentTimeMillis());
    }

    // ---- Q&A ----

    public void qaAddQuestion(String content, OnTaskRet onRet) {
        post(() -> {
            UserInfo me = self();
            boolean ok = me != null && conf.qaEnable;
            if (ok) {
                QaQuestion q = new QaQuestion(UUID.randomUUID().toString(), content, selfId, me.getName(), System.currentTimeMillis());
                conf.questions.put(q.getStrQuestionId(), q);
                IQACallback cb = qaCallBack;
                if (cb != null) cb.onQaQuestion(q.copy(), 0);
            }
            if (onRet != null) onRet.onTaskRet(ok, 0, "");
        });
    }

    /** Another user in the room asks a question; the host's client hears of it. */
    public String qaQuestionBy(long userId, String content) {
        String id = UUID.randomUUID().toString();
        post(() -> {
            UserInfo u = UserManager.getIns().getUserByUserId(userId);
            IQACallback cb = qaCallBack;
            if (u == null || !conf.qaEnable) return;
            QaQuestion q = new QaQuestion(id, content, userId, u.getName(), System.currentTimeMillis());
            conf.questions.put(id, q);
            if (cb != null && isSelfHost()) cb.onQaQuestion(q.copy(), 0);
        });
        return id;
    }

    public void qaAddAnswer(String questionId, String answer, OnTaskRet onRet) {
        post(() -> {
            UserInfo me = self();
            QaQuestion q = conf.questions.get(questionId);
            boolean ok = me != null && q != null;
            if (ok) {
                q.addAnswer(new QaAnswer(UUID.randomUUID().toString(), answer, selfId, me.getName(), System.currentTimeMillis()));
                if (conf.qaAutoPublish) q.setbPublished(true);
                IQACallback cb = qaCallBack;
                if (cb != null) cb.onQaQuestion(q.copy(), 1);
            }
            if (onRet != null) onRet.onTaskRet(ok, 0, "");
        });
    }

    public void qaPublish(String questionId, boolean bPublish, OnTaskRet onRet) {
        post(() -> {
            QaQuestion q = conf.questions.get(questionId);
            if (q != null) {
                q.setbPublished(bPublish);
                IQACallback cb = qaCallBack;
                if (cb != null) cb.onQaQuestion(q.copy(), 2);
            }
            if (onRet != null) onRet.onTaskRet(q != null, 0, "");
        });
    }

    public void qaSetState(boolean bAutoDispatch, boolean bAutoPublish, boolean bEnable, OnTaskRet onRet) {
        post(() -> {
            conf.qaAutoDispatch = bAutoDispatch;
            conf.qaAutoPublish = bAutoPublish;
            conf.qaEnable = bEnable;
            IQACallback cb = qaCallBack;
            if (cb != null) cb.onQaSettingUpdate(bAutoDispatch, bAutoPublish, bEnable);
        });
        ret(onRet, true, 0, "");
    }

    // ---- vote and card ----

    /** Records the local user's choices in the vote and answers with the updated vote. */
    void voteSubmit(VoteGroup group, OnTaskRet onRet) {
        post(() -> {
            boolean ok = group != null && !group.isM_bDeadline() && self() != null;
            if (ok) {
                for (VoteQuestion q : group.getM_questions()) {
                    for (VoteAnswer a : q.getM_answers()) {
                        if (a.isM_bChoose()) a.setM_users(add(a.getM_users(), selfId));
                    }
                    if (q.isAnsweredCorrectly()) q.setM_users(add(q.getM_users(), selfId));
                }
                conf.votes.put(group.getM_strId(), group);
                IVoteCallBack cb = voteCallBack;
                if (cb != null) cb.onVoteSubmit(group);
            }
            if (onRet != null) onRet.onTaskRet(ok, 0, "");
        });
    }

    private static long[] add(long[] ids, long id) {
        for (long i : ids) if (i == id) return ids;
        long[] r = java.util.Arrays.copyOf(ids, ids.length + 1);
        r[ids.length] = id;
        return r;
    }

    public void cardSubmit(int[] items, OnTaskRet onRet) {
        post(() -> {
            boolean ok = items != null && items.length > 0 && self() != null;
            if (ok) {
                conf.cardAnswers.put(selfId, items.clone());
                IVoteCallBack cb = voteCallBack;
                if (cb != null) cb.onCardSubmit(selfId, items.clone());
            }
            if (onRet != null) onRet.onTaskRet(ok, 0, "");
        });
    }

    // ---- red packets ----

    public void hongbaoCreateForSomeBody(int totalCount, int totalScore, long rcvUserId, String blessText, String imageUrl, OnTaskRet onRet) {
        post(() -> {
            UserInfo to = UserManager.getIns().getUserByUserId(rcvUserId);
            List<Integer> shares = to == null ? null : evenShares(totalCount, totalScore);
            createHongbao(3, totalScore, shares, rcvUserId, blessText, onRet);
        });
    }

    public void hongbaoCreateRandom(int totalCount, int totalScore, int cent, boolean bRandPick, String imageUrl, OnTaskRet onRet) {
        post(() -> {
            List<Integer> shares = bRandPick ? randomShares(totalCount, totalScore) : evenShares(totalCount, cent * totalCount);
            createHongbao(bRandPick ? 0 : 1, bRandPick ? totalScore : cent * totalCount, shares, 0, "", onRet);
        });
    }

    private static List<Integer> evenShares(int count, int total) {
        if (count <= 0 || total < count) return null;
        List<Integer> s = new ArrayList<>();
        for (int i = 0; i < count; i++) s.add(total / count + (i < total % count ? 1 : 0));
        return s;
    }

    /** Each share is at least 1 and at most twice the mean of what is left. */
    private List<Integer> randomShares(int count, int total) {
        if (count <= 0 || total < count) return null;
        List<Integer> s = new ArrayList<>();
        int left = total;
        for (int n = count; n > 1; n--) {
            int max = Math.min(left - (n - 1), 2 * left / n);
            int v = 1 + (max > 1 ? random.nextInt(max) : 0);
            s.add(Math.min(v, max));
            left -= s.get(s.size() - 1);
        }
        s.add(left);
        return s;
    }

    private void createHongbao(int type, int total, List<Integer> shares, long toUser, String comment, OnTaskRet onRet) {
        UserInfo me = self();
        IHongbaoCallBack cb = hongbaoCallBack;
        int code = me == null || shares == null ? HB_BAD_PARAM : balance(selfId) < total ? HB_NO_BALANCE : 0;
        if (code != 0) {
            if (cb != null) cb.onHongbaoCreate(code, "");
            if (onRet != null) onRet.onTaskRet(false, code, "");
            return;
        }
        balances.put(selfId, balance(selfId) - total);
        String id = announceHongbao(UUID.randomUUID().toString(), me, type, total, shares, toUser, comment);
        if (cb != null) cb.onHongbaoCreate(0, id);
        if (onRet != null) onRet.onTaskRet(true, 0, id);
    }

    private String announceHongbao(String id, UserInfo sender, int type, int total, List<Integer> shares, long toUser, String comment) {
        Hongbao h = new Hongbao();
        h.info = new HongbaoInfo(id, type, sender.getId(), sender.getName(), toUser, comment,
                shares.size(), total, System.currentTimeMillis());
        h.shares.addAll(shares);
        conf.hongbaos.put(h.info.getHongbaoId(), h);
        IHongbaoCallBack cb = hongbaoCallBack;
        if (cb != null) cb.onHongbaoComingNotify(h.info);
        return h.info.getHongbaoId();
    }

    /** A red packet that another user in the room sends, paid from that user's points (kept by the site, not here). */
    public String hongbaoSentBy(long senderId, int totalCount, int totalScore, boolean bRandPick, long rcvUserId, String blessText) {
        String id = UUID.randomUUID().toString();
        post(() -> {
            UserInfo sender = UserManager.getIns().getUserByUserId(senderId);
            List<Integer> shares = rcvUserId != 0 || !bRandPick ? evenShares(totalCount, totalScore) : randomShares(totalCount, totalScore);
            if (sender != null && shares != null) {
                announceHongbao(id, sender, rcvUserId != 0 ? 3 : bRandPick ? 0 : 1, totalScore, shares, rcvUserId, blessText);
            }
        });
        return id;
    }

    private int balance(long userId) {
        Integer b = balances.get(userId);
        return b == null ? 0 : b;
    }

    public void hongbaoGrab(String hongbaoId, OnTaskRet onRet) {
        post(() -> grab(selfId, hongbaoId, onRet));
    }

    /** Another user in the room grabs the red packet. */
    public void hongbaoGrabBy(long userId, String hongbaoId) {
        post(() -> grab(userId, hongbaoId, null));
    }

    /** The grab result goes to the grabber's client only; everyone hears of a successful grab. */
    private void grab(long userId, String hongbaoId, OnTaskRet onRet) {
        Hongbao h = conf.hongbaos.get(hongbaoId);
        UserInfo user = UserManager.getIns().getUserByUserId(userId);
        IHongbaoCallBack cb = hongbaoCallBack;
        int code = 0;
        if (h == null || user == null) code = HB_EXPIRE;
        else if (h.info.getType() == 3 && h.info.getToUser() != userId) code = HB_DIRECT;
        else {
            for (GrabInfo g : h.grabs) if (g.getUserId() == userId) code = HB_REPEAT;
            if (code == 0 && h.shares.isEmpty()) code = HB_EMPTY;
            if (code == 0 && System.currentTimeMillis() - h.info.getCreateTime() > HB_LIFE_MS) code = HB_EXPIRE;
        }
        int money = 0;
        GrabInfo grab = null;
        if (code == 0) {
            money = h.shares.remove(0);
            grab = new GrabInfo(userId, user.getName(), money, System.currentTimeMillis() / 1000);
            h.grabs.add(grab);
            balances.put(userId, balance(userId) + money);
            if (h.shares.isEmpty() && h.info.getType() == 0) {
                GrabInfo best = h.grabs.get(0);
                for (GrabInfo g : h.grabs) if (g.getMoney() > best.getMoney()) best = g;
                best.setBest(true);
            }
        }
        if (cb != null) {
            if (userId == selfId) cb.onHongbaoGrabHongbao(code, hongbaoId, money);
            if (grab != null) cb.onHongbaoGrabbedNotify(hongbaoId, grab, h.info.getType());
        }
        if (onRet != null) onRet.onTaskRet(code == 0, code, "");
    }

    public void hongbaoQueryBalance(OnTaskRet onRet) {
        post(() -> {
            IHongbaoCallBack cb = hongbaoCallBack;
            if (cb != null) cb.onHongbaoQueryBalance(true, balance(selfId));
        });
        ret(onRet, true, 0, "");
    }

    public void hongbaoQueryList(OnTaskRet onRet) {
        post(() -> {
            IHongbaoCallBack cb = hongbaoCallBack;
            List<HongbaoInfo> list = new ArrayList<>();
            for (Hongbao h : conf.hongbaos.values()) list.add(h.info);
            if (cb != null) cb.onHongbaoQueryHongbaoList(list.toArray(new HongbaoInfo[0]));
        });
        ret(onRet, true, 0, "");
    }

    public void hongbaoQueryGrabList(String hongbaoId, OnTaskRet onRet) {
        post(() -> {
            IHongbaoCallBack cb = hongbaoCallBack;
            Hongbao h = conf.hongbaos.get(hongbaoId);
            GrabInfo[] grabs = h == null ? new GrabInfo[0] : h.grabs.toArray(new GrabInfo[0]);
            if (cb != null) cb.onHongbaoQueryHongbaoGrabList(hongbaoId, grabs);
        });
        ret(onRet, true, 0, "");
    }

    public void hongbaoQuerySelfGrabList(OnTaskRet onRet) {
        post(() -> {
            IHongbaoCallBack cb = hongbaoCallBack;
            List<UserGrabInfo> list = new ArrayList<>();
            for (Hongbao h : conf.hongbaos.values()) {
                for (GrabInfo g : h.grabs) {
                    if (g.getUserId() == selfId) {
                        list.add(new UserGrabInfo(h.info.getUserName(), g.getMoney(), g.getGrabTime(), g.isBest()));
                    }
                }
            }
            if (cb != null) cb.onHongbaoQuerySelfGrabList(list.toArray(new UserGrabInfo[0]));
        });
        ret(onRet, true, 0, "");
    }

    // ---- tips ----

    /** Hands the tip on to the client as a payment order; it counts only once paid, which the host app does. */
    public boolean reward(Reward reward) {
        if (!joined || reward == null || reward.getMoney() <= 0) return false;
        PayInfo pay = new PayInfo(reward.getMoney(), reward.getComment(), reward.getDesc());
        post(() -> {
            ITipInfoCallBack cb = tipCallBack;
            if (cb != null) cb.onGotoPay(pay);
        });
        return true;
    }

    public void tipQueryTotalAmount(OnTaskRet onRet) {
        post(() -> {
            int total = 0;
            for (TipInfo t : conf.tips) total += t.getTotal();
            ITipInfoCallBack cb = tipCallBack;
            if (cb != null) cb.onTipQueryTotalAmount(0, total);
        });
        ret(onRet, true, 0, "");
    }

    public void tipQueryTopList(int count, OnTaskRet onRet) {
        post(() -> {
            List<TipInfo> list = new ArrayList<>(conf.tips);
            list.sort((a, b) -> Integer.compare(b.getTotal(), a.getTotal()));
            ITipInfoCallBack cb = tipCallBack;
            if (cb != null) cb.onTipQueryTopList(0, list.subList(0, Math.min(count, list.size())).toArray(new TipInfo[0]));
        });
        ret(onRet, true, 0, "");
    }

    // ---- praise and medals ----

    private int[] praiseOf(String type, long userId) {
        Map<Long, int[]> m = conf.praises.computeIfAbsent(type, k -> new HashMap<>());
        return m.computeIfAbsent(userId, k -> new int[2]);
    }

    private PraiseUserInfo praiseInfo(String type, long userId) {
        int[] p = praiseOf(type, userId);
        String name = conf.praiseNames.containsKey(type + userId) ? conf.praiseNames.get(type + userId) : UserManager.getIns().getUserNameByUserId(userId);
        return new PraiseUserInfo(userId, name, p[0], p[1]);
    }

    /** Sets how many medals and praises the local user may give; -2 keeps the current number. */
    public void initMedalPraise(IMedalPraiseCallback cb, int medalCount, int praiseCount) {
        praiseCallBack = cb;
        post(() -> {
            if (medalCount != -2) initPraise(cb, "medal", medalCount);
            if (praiseCount != -2) initPraise(cb, "favour", praiseCount);
        });
    }

    private void initPraise(IMedalPraiseCallback cb, String type, int count) {
        praiseOf(type, selfId)[1] = count;
        if (cb != null) {
            cb.onPraiseInfo(0, type, praiseInfo(type, selfId));
            cb.onPraiseTotal(0, type, conf.praiseTotals.containsKey(type) ? conf.praiseTotals.get(type) : 0);
        }
    }

    public void sendPraise(String type, long toUserId, String toUserName, String zoneId, OnTaskRet onRet) {
        post(() -> {
            int[] from = praiseOf(type, selfId);
            boolean ok = from[1] > 0 && self() != null;
            if (ok) {
                from[1]--;
                praiseOf(type, toUserId)[0]++;
                conf.praiseNames.put(type + toUserId, toUserName);
                int total = (conf.praiseTotals.containsKey(type) ? conf.praiseTotals.get(type) : 0) + 1;
                conf.praiseTotals.put(type, total);
                IMedalPraiseCallback cb = praiseCallBack;
                if (cb != null) cb.onPraiseNotify(type, total, praiseInfo(type, selfId), praiseInfo(type, toUserId), zoneId);
            }
            if (onRet != null) onRet.onTaskRet(ok, 0, "");
        });
    }

    void getPraiseInfo(String type, long userId, OnTaskRet onRet) {
        post(() -> {
            IMedalPraiseCallback cb = praiseCallBack;
            if (cb != null) cb.onPraiseInfo(0, type, praiseInfo(type, userId));
        });
        ret(onRet, true, 0, "");
    }

    public void getPraiseRecvList(String type, int count, OnTaskRet onRet) {
        post(() -> {
            List<PraiseInfo> list = new ArrayList<>();
            for (Map.Entry<Long, int[]> e : conf.praises.computeIfAbsent(type, k -> new HashMap<>()).entrySet()) {
                if (e.getValue()[0] > 0) list.add(new PraiseInfo(e.getKey(), praiseInfo(type, e.getKey()).getUserName(), e.getValue()[0]));
            }
            list.sort((a, b) -> Integer.compare(b.getTotal(), a.getTotal()));
            IMedalPraiseCallback cb = praiseCallBack;
            if (cb != null) cb.onPraiseRecvList(0, type, list.subList(0, Math.min(count, list.size())).toArray(new PraiseInfo[0]));
        });
        ret(onRet, true, 0, "");
    }

    // ---- screen share ----

    public void asBegin(Activity activity) {
        RTRoom.getIns().getAsEvent().begin(activity);
        post(() -> room.onAsBegin(selfId));
    }

    public void asEnd() {
        RTRoom.getIns().getAsEvent().end();
        post(room::onAsEnd);
    }

    public void asAddFloatWindowView(View view, WindowManager.LayoutParams params) {
        RTRoom.getIns().getAsEvent().addFloatView(view, params);
    }
}
