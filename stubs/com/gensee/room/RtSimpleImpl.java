// Stand-in for the vendor SDK's RtSimpleImpl: receives the room's callbacks and keeps the shown video.
package com.gensee.room;

import android.content.Context;

import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RtSimpleImpl {
    private final RtSdk rtSdk = new RtSdk(this);
    private final Set<Long> videoUsers = ConcurrentHashMap.newKeySet();
    private volatile long videoActiveId;
    private volatile IVideoIndication videoView;
    private volatile GSDocViewGx docView;
    private volatile boolean asPlaying;
    private volatile boolean lodPlaying;
    /** The recorded video the room plays in, until it stops. */
    volatile LiveodItem lod;

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    /** param: the text that RtComp hands to onInited ("key=value" lines). */
    public void joinWithParam(String domain, String param) {
        rtSdk.initWithParam(domain, param);
    }

    public void joinWithLaunchCode(String domain, String launchCode) {
        rtSdk.initWithParam(domain, launchCode);
    }

    public void joinWithWebApi(LoginResEntity loginResEntity) {
        rtSdk.initWithParam(null, loginResEntity == null ? null : loginResEntity.getClientApi());
    }

    public void leave(boolean bForce) {
        rtSdk.leave(bForce);
    }

    public void setVideoView(IVideoIndication videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public GSDocViewGx getGSDocViewGx() {
        return docView;
    }

    public long getVideoActiveId() {
        return videoActiveId;
    }

    public boolean haveVideo() {
        return videoActiveId != 0 && videoUsers.contains(videoActiveId);
    }

    public boolean isAsPlaying() {
        return asPlaying;
    }

    public boolean isLodPlaying() {
        return lodPlaying;
    }

    /** true shows the active video again (after the view was rebuilt). */
    public void setRefreshVideo(boolean refreshVideo) {
        if (refreshVideo && videoActiveId != 0) displayVideo(videoActiveId);
    }

    public void displayVideo() {
        if (videoActiveId != 0) displayVideo(videoActiveId);
    }

    public void unDisplayVideo() {
        if (videoActiveId != 0) unDisplayVideo(videoActiveId);
    }

    protected boolean displayVideo(long activeId) {
        return rtSdk.displayVideo(activeId, null);
    }

    protected boolean unDisplayVideo(long activeId) {
        return rtSdk.unDisplayVideo(activeId, null);
    }

    protected void renderVideo(long activeId, int width, int height, int length, float horizontalViewAngle, byte[] rgb) {
        IVideoIndication view = videoView;
        if (view != null) view.onReceiveFrame(rgb, width, height);
    }

    protected void onVideoStart() {
    }

    protected void onVideoEnd() {
    }

    protected void onRelease(int result) {
    }

    /** A failed init ends the join; a good one enters the room. */
    public void onInit(boolean success) {
        if (success) {
            rtSdk.join();
        } else {
            onRoomJoin(RtSdk.ERR_INIT, null, false);
        }
    }

    public void onJoin(boolean success) {
    }

    public void onRoomJoin(int result, UserInfo self, boolean bSvrFailover) {
    }

    /** The room is left: the SDK is released, telling why. */
    public void onRoomLeave(int reason) {
        rtSdk.release(reason);
    }

    public void onRoomReconnecting() {
    }

    public Context onGetContext() {
        return null;
    }

    public String onSettingQuery(String key) {
        return "";
    }

    public void onSettingSet(String key, String value) {
    }

    public void onSettingSet(String key, int value) {
    }

    public void onLiveInfo(LiveInfo liveInfo) {
    }

    public void onChatMode(int chatMode) {
    }

    public void onRoomBroadcastMsg(String content) {
    }

    public void onRoomPublish(State state) {
    }

    public void onRoomRecord(State state) {
    }

    public void onRoomData(String key, long value) {
    }

    public void onRoomUserJoin(UserInfo user) {
    }

    public void onRoomUserLeave(UserInfo user) {
    }

    public void onRoomUserUpdate(UserInfo user) {
    }

    public void onRoomHandup(long userId, String userName) {
    }

    public void onRoomHanddown(long userId) {
    }

    public void onRoomRollcall(int nSec) {
    }

    public void onRoomRollcallAck(long userId) {
    }

    public void onLottery(byte type, String content) {
    }

    public void onNetworkReport(byte quality) {
    }

    public void OnUpgradeNotify(String url) {
    }

    public void onAudioJoinConfirm(boolean success) {
    }

    public void onAudioMicAvailable(boolean available) {
    }

    public void onAudioMicOpened() {
    }

    public void onAudioMicClosed() {
    }

    public void onAudioSpeakerOpened() {
    }

    public void onAudioSpeakerClosed() {
    }

    public void onAudioLevel(int level, long userId) {
    }

    public void onVideoJoinConfirm(boolean success) {
    }

    public void onVideoCameraOpened() {
    }

    public void onVideoCameraClosed() {
    }

    public void onVideoJoin(UserInfo user) {
        videoUsers.add(user.getId());
        if (user.getId() == videoActiveId) onVideoStart();
    }

    public void onVideoLeave(long userId) {
        videoUsers.remove(userId);
        if (userId == videoActiveId) onVideoEnd();
    }

    /** The active video is the one the room shows; it is displayed while active. */
    public void onVideoActived(UserInfo user, boolean bActived) {
        if (bActived) {
            long old = videoActiveId;
            if (old != 0 && old != user.getId()) unDisplayVideo(old);
            videoActiveId = user.getId();
            if (displayVideo(videoActiveId) && videoUsers.contains(videoActiveId)) onVideoStart();
        } else if (user.getId() == videoActiveId) {
            unDisplayVideo(videoActiveId);
            videoActiveId = 0;
            onVideoEnd();
        }
    }

    public void onVideoUndisplay(long activeId) {
    }

    public void onVideoDataRender(long activeId, int width, int height, int length, float horizontalViewAngle, byte[] rgb) {
        if (activeId == videoActiveId) {
            renderVideo(activeId, width, height, length, horizontalViewAngle, rgb);
        }
    }

    public void onAsBegin(long userId) {
        asPlaying = true;
    }

    public void onAsEnd() {
        asPlaying = false;
    }

    public void onLodStart(LiveodItem item) {
        lod = item;
        lodPlaying = true;
    }

    public void onLodPause(LiveodItem item) {
        lodPlaying = false;
    }

    public void onLodStop(LiveodItem item) {
        lod = null;
        lodPlaying = false;
    }
}
