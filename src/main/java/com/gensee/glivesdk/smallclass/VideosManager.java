/*
 * Keeps a singleton map of the room's rostrum slot and four asker slots, each holding a user id,
 * and reacts when they change. onReceiverRoomData handles changes that involve the local user: it
 * opens or closes the mic and camera, may ask for permissions, and reports the old and new seat to
 * the registered listener. putRoomData stores each new value and updates the multi-video display
 * for users who hold asker slots. The video methods do nothing until setLiveMode turns on
 * multi-video handling, and resetRoomData turns it off again. Several checks read the value stored
 * before the update, so the result depends on when onReceiverRoomData runs relative to putRoomData
 * for the same key.
 */
package com.gensee.glivesdk.smallclass;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.beauty.IGSLocalVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideosManager {
    private static final String TAG = "VideosManager";
    private        OnSelfRostrumAskListenr    onSelfRostrumAskListenr;
    /**
     * Set by unDisplayVideos and cleared by displayVideos. While it is true, displayVideoByUserId
     * makes no display calls, even for users added later.
     */
    private volatile boolean                  bUndisplayVideo = false;
    /**
     * Gate for every video method in this class. It becomes true only in setLiveMode and false
     * only in resetRoomData.
     */
    private volatile boolean                  bMultiVideos    = false;
    private        boolean                    isHideMultiVideoAtFullScreen;
    private        int                        liveMode;
    /**
     * User ids whose video has been added. Being a copy-on-write list, the loops in displayVideos
     * and unDisplayVideos can run while addVideo or removeVideo change it.
     */
    private        List<Long>                 videos          = new CopyOnWriteArrayList<>();
    /**
     * Slot key to user id. After initRoomData, -1 means the slot never had a holder, and a
     * received 0 means the slot was cleared.
     */
    private        Map<String, Long>          roomData        = new HashMap<>();
    private VideoDataListener videoDataListener;
    public interface VideoDataListener {
        void onVideoDataRender(long userId, int width, int height, byte[] data);
    }

    public void setVideoDataListener(VideoDataListener videoDataListener) {
        this.videoDataListener = videoDataListener;
    }

    public interface OnSelfRostrumAskListenr {
        void           onRostrumAsk(int preState, int afterState);

        BaseActivity   onGetActivity();

        IGSLocalVideoView onGetLocalVideoView();
    }

    /**
     * Seeding the map here means the known keys never return null. The unboxing comparisons such
     * as "> 0" rely on that.
     */
    private VideosManager() {
        initRoomData();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM's
     * class initialisation makes sure it is built only once.
     */
    private static class VideosManagerLazy {
        private static VideosManager videosManager = new VideosManager();
    }

    public static VideosManager getInstance() {
        return VideosManager.VideosManagerLazy.videosManager;
    }

    private boolean isPadWatchMode() {
        return liveMode == LIVE_MODE_PAD;
    }

    public static final int LIVE_MODE_PAD   = 0;
    public static final int LIVE_MODE_OTHER = 1;

    /**
     * Also enables multi-video handling. LIVE_MODE_PAD makes putRoomData edit video groups
     * directly, while any other mode posts an OnAskDataEvent.
     */
    public void setLiveMode(int mode) {
        bMultiVideos = true;
        this.liveMode = mode;
    }

    public void setOnSelfRostrumAskListenr(OnSelfRostrumAskListenr onSelfRostrumAskListenr) {
        this.onSelfRostrumAskListenr = onSelfRostrumAskListenr;
    }

    private void initRoomData() {
        roomData.put("user.rostrum", -1L);
        roomData.put("user.asker", -1L);
        roomData.put("user.asker.1", -1L);
        roomData.put("user.asker.2", -1L);
        roomData.put("user.asker.3", -1L);
        roomData.put("asker.anno", 1L);
    }

    /**
     * Both -1 and 0 count as empty because of "> 0". For example, user.asker = -1 and user.asker.2
     * = 57 gives true.
     */
    public boolean isSomeoneOnAsk() {
        return getRoomDataByKey("user.asker") > 0
                || getRoomDataByKey("user.asker.1") > 0
                || getRoomDataByKey("user.asker.2") > 0
                || getRoomDataByKey("user.asker.3") > 0;
    }

    public boolean containsKeyOnAsker(String key) {
        return "user.asker".equals(key)
                || "user.asker.1".equals(key)
                || "user.asker.2".equals(key)
                || "user.asker.3".equals(key);
    }

    public Long getRoomDataByKey(String key) {
        return roomData.get(key);
    }

    // States passed to onRostrumAsk
    public static final int ONNONE   = 0;
    public static final int ONROSTRUM = 1;
    public static final int ONASK    = 2;

    /**
     * A null user gives false. The stored Long is unboxed and compared with the id.
     */
    public boolean isSelfOnRostrum(UserInfo userInfo) {
        return userInfo != null && getRoomDataByKey("user.rostrum") == userInfo.getId();
    }

    public boolean isSelfOnAsker() {
        UserInfo self = RTLive.getIns().getSelf();
        if (self == null) {
            return false;
        }
        // getInstance() returns this same singleton, so this is a plain call to isUserOnAsker.
        return getInstance().isUserOnAsker(self.getUserId());
    }

    private void onSelfRostrumAsker(int preState, int afterState) {
        if (onSelfRostrumAskListenr != null) {
            onSelfRostrumAskListenr.onRostrumAsk(preState, afterState);
        }
    }

    /**
     * userId 0 means the slot was cleared. Mic, camera and listener changes only happen when the
     * local user gains or loses a seat, and at most one of the two closing flags below can be set,
     * because a key is either the rostrum or an asker slot.
     */
    public void onReceiverRoomData(String key, long userId) {
        UserInfo self = RTLive.getIns().getSelf();
        boolean onRostrum = "user.rostrum".equals(key);
        boolean onAsk = "user.asker".equals(key)
                || "user.asker.1".equals(key)
                || "user.asker.2".equals(key)
                || "user.asker.3".equals(key);
        boolean isAskerAndRostrumSetBySelf = false;//self was removed from rostrum
        boolean isAskerAndAskSetBySelf = false;//self was removed from asker
        if (onRostrum) {
            // The rostrum was cleared. This only acts if the stored holder is still self and self
            // has no asker slot, so a move from rostrum to asker does not close the devices.
            if (userId == 0) {
                if (self != null && getInstance().getRoomDataByKey("user.rostrum") == self.getId()) {
                    //not have self on Asker
                    if (!getInstance().isSelfOnAsker()) {
                        RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(false));
                        isAskerAndRostrumSetBySelf = true;
                    }
                }
            } else if (self != null && userId == self.getId()) {
                RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(true));
                boolean selfOnAsker = false;
                if (getInstance().isUserOnAsker(userId)) {
                    String askerId = getAskerIdByUserId(userId);
                    if (!"".equals(askerId)) {
                        RTLive.getIns().getRtSdk().roomSetData(askerId, 0L, null);
                    }
                    selfOnAsker = true;
                }
                RTLive.getIns().getRtSdk().roomHanddown(false, null);
                requstPermissionIfNeed();
                if (RTLive.getIns().isMicNotOpened()) {
                    // If the map already shows self on the rostrum and the saved MIC_STATUS is not
                    // 1, the method returns here. That skips the camera step and the listener
                    // call.
                    if (getInstance().getRoomDataByKey("user.rostrum") == self.getId() && GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 1) {
                        return;
                    }
                    RTLive.getIns().audioOpenMic();
                }
                if (RTLive.getIns().isCameraNotOpened()) {
                    if (getInstance().getRoomDataByKey("user.rostrum") == self.getId() && GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 1) {
                        return;
                    }
                    // Records that the local video was activated. The asker branch clears this
                    // when self leaves the rostrum.
                    GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
                    RTLive.getIns().videoOpenCamera();
                } else {
                    // The camera is already open, so only the local video is marked active.
                    RTLive.getIns().getRtSdk().videoActive(self.getId(), true, null);
                }
                // The previous state is ONASK only when self left an asker slot in this same call.
                onSelfRostrumAsker(selfOnAsker ? ONASK : ONNONE, ONROSTRUM);
            } else if (self != null && getInstance().getRoomDataByKey("user.rostrum") == self.getId() && self.getId() != userId) {
                isAskerAndRostrumSetBySelf = true;
            }
        } else if (onAsk) {
            if (userId == 0) {
                // An asker slot was cleared. The devices are closed only if self held that key and
                // is not also the stored rostrum holder.
                if (self != null && getInstance().getRoomDataByKey(key) == self.getId()) {
                    //not have self on rostrum
                    if (getInstance().getRoomDataByKey("user.rostrum") != self.getId()) {
                        isAskerAndAskSetBySelf = true;
                    }
                }
            } else if (self != null) {
                if (userId == self.getId()) {
                    boolean selfRostrum = false;
                    // Self moves from the rostrum to an asker slot. The rostrum is released, and
                    // the saved video-active flag is reset before the devices are opened.
                    if (getInstance().getRoomDataByKey("user.rostrum") == userId) {
                        selfRostrum = true;
                        RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(false));
                        RTLive.getIns().getRtSdk().roomSetData("user.rostrum", 0L, null);
                        GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 0);
                    }
                    requstPermissionIfNeed();
                    if (RTLive.getIns().isMicNotOpened()) {
                        // isSelfOnAsker reads the map, so this early return depends on whether the
                        // new slot value has already been stored.
                        if (isSelfOnAsker() && GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 1) {
                            return;
                        }
                        RTLive.getIns().audioOpenMic();
                    }
                    if (RTLive.getIns().isCameraNotOpened()) {
                        if (isSelfOnAsker() && GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 1) {
                            return;
                        }
                        RTLive.getIns().videoOpenCamera();
                    } else if (RTLive.getIns().isSelfVideoActiveId()) {
                        RTLive.getIns().getRtSdk().videoActive(self.getId(), false, null);
                    }
                    RTLive.getIns().getRtSdk().roomHanddown(false, null);
                    onSelfRostrumAsker(selfRostrum ? ONROSTRUM : ONNONE, ONASK);
                } else if (userId != self.getId() && getInstance().getRoomDataByKey(key) == self.getId()) {
                    isAskerAndAskSetBySelf = true;
                }
            }
        }

        // The local user lost the rostrum. The mic and camera are closed and the change ONROSTRUM
        // to ONNONE is reported.
        if (isAskerAndRostrumSetBySelf) {
            RTLive.getIns().getRtSdk().audioCloseMic(null);
            RTLive.getIns().videoCloseCamera();
            onSelfRostrumAsker(ONROSTRUM, ONNONE);
        }

        if (isAskerAndAskSetBySelf) {
            RTLive.getIns().getRtSdk().audioCloseMic(null);
            RTLive.getIns().videoCloseCamera();
            onSelfRostrumAsker(ONASK, ONNONE);
        }
    }

    /**
     * Runs only when both mic and camera are closed and a listener can supply the activity. It
     * acts only if both permissions are denied: when camera permission was asked for before, it
     * shows an error on the UI thread; otherwise it requests both permissions.
     */
    private void requstPermissionIfNeed() {
        if (RTLive.getIns().isMicNotOpened()
                && RTLive.getIns().isCameraNotOpened()
                && onSelfRostrumAskListenr != null) {
            BaseActivity baseActivity = onSelfRostrumAskListenr.onGetActivity();
            IGSLocalVideoView localVideoView = onSelfRostrumAskListenr.onGetLocalVideoView();
            if (PermissionUtils.isCameraPermissionDenied(baseActivity)
                    && PermissionUtils.isRecordAudioPermissionDenied(baseActivity)) {
                if (PermissionUtils.isCameraPermissionRequested()) {/**被系统禁止**/
                    baseActivity.runOnUiThread(() -> baseActivity.showCancelErrMsg(baseActivity.getString(R.string.gl_package_no_camera_perssmion), baseActivity.getString(R.string.gl_i_known)));
                } else {
                    PermissionsHelper.requestCameraAndAudioPermission(baseActivity, localVideoView);
                }
            }
        }
    }

    /**
     * The listener is told about lost seats before initRoomData runs, because isSelfOnRostrum and
     * isSelfOnAsker read the map and would return false once it is reset.
     */
    public void onRoomReconnect() {
        if (isSelfOnRostrum()) {
            onSelfRostrumAsker(ONROSTRUM, ONNONE);
        }

        if (isSelfOnAsker()) {
            onSelfRostrumAsker(ONASK, ONNONE);
        }

        if (roomData != null) {
            initRoomData();
        }
        // The video list and the group manager are cleared together, so neither one keeps ids from
        // before the reconnect.
        videos.clear();
        VideoGroupManager.getInstance().onRoomReconnect();
        RxBus.getInstance().post(new RxEvent.OnRoomReconnectEvent());
    }

    public boolean isSelfOnRostrum() {
        UserInfo self = RTLive.getIns().getSelf();
        if (self == null) {
            return false;
        }
        return getInstance().isSelfOnRostrum(self);
    }

    /**
     * Fills slots in order. If user.asker is empty, it is returned without looking at the others.
     * For example, user.asker = 12, user.asker.1 = 34 and user.asker.2 = -1 gives "user.asker.2".
     * If all four are held, the result is "".
     */
    public String getProperAskForNewAsk() {
        String askStr = "";
        if (getRoomDataByKey("user.asker") > 0) {
            if (getRoomDataByKey("user.asker.1") <= 0) {
                askStr = "user.asker.1";
            } else if (getRoomDataByKey("user.asker.2") <= 0) {
                askStr = "user.asker.2";
            } else if (getRoomDataByKey("user.asker.3") <= 0) {
                askStr = "user.asker.3";
            }
        } else {
            askStr = "user.asker";
        }

        return askStr;
    }

    /**
     * A duplicate id is logged and not added again, but display processing still runs for it.
     */
    public void addVideo(final UserInfo user) {
        if (!bMultiVideos) {
            return;
        }
        if (!videos.contains(user.getId())) {
            videos.add(user.getId());
        } else {
            GenseeLog.w(TAG, "addVideo user.getId() = " + user.getId());
        }
        processDisplayVideo(user.getId());
    }

    /**
     * Only a user who is both in the video list and holding an asker slot gets a group update and
     * a display call.
     */
    private void processDisplayVideo(Long userId) {
        if (!bMultiVideos) {
            return;
        }
        if (videos.contains(userId) && isUserOnAsker(userId)) {
            VideoGroupManager.getInstance().updateVideoGroup(userId, true);
            displayVideoByUserId(userId);
        }
    }

    public boolean isUserOnAsker(long userId) {
        return getRoomDataByKey("user.asker") == userId
                || getRoomDataByKey("user.asker.1") == userId
                || getRoomDataByKey("user.asker.2") == userId
                || getRoomDataByKey("user.asker.3") == userId;
    }

    /**
     * Returns the asker key held by the user, or an empty string.
     */
    public String getAskerIdByUserId(long userid) {
        // Keys are checked in the order user.asker, .1, .2, .3, and the first match wins. An id of
        // 0 matches any cleared slot.
        String askerId = "";
        if (getRoomDataByKey("user.asker") == userid) {
            askerId = "user.asker";
        }
        if ("".equals(askerId)) {
            if (getRoomDataByKey("user.asker.1") == userid) {
                askerId = "user.asker.1";
            }
        }
        if ("".equals(askerId)) {
            if (getRoomDataByKey("user.asker.2") == userid) {
                askerId = "user.asker.2";
            }
        }
        if ("".equals(askerId)) {
            if (getRoomDataByKey("user.asker.3") == userid) {
                askerId = "user.asker.3";
            }
        }

        return askerId;
    }

    /**
     * When every asker slot is taken, nothing is sent.
     */
    public void goUpAsker(long userId) {
        String askForAsk = getProperAskForNewAsk();
        if (!"".equals(askForAsk)) {
            RTLive.getIns().updateRoomData(askForAsk, userId);
        }
    }

    /**
     * The slot is found from the map, then set to 0 through RTLive, which marks it as cleared.
     */
    public void goDownAsker(long userId) {
        String askerId = getAskerIdByUserId(userId);
        RTLive.getIns().updateRoomData(askerId, 0L);
    }

    /**
     * Besides resetting the slots, this turns off multi-video handling and drops the listener.
     * setLiveMode and setOnSelfRostrumAskListenr must be called again before use.
     */
    public void resetRoomData() {
        if (roomData != null) {
            initRoomData();
        }
        videos.clear();
        bMultiVideos = false;
        setOnSelfRostrumAskListenr(null);
    }

    /**
     * Even when the id was not in the list, the group is still updated and the video is
     * undisplayed.
     */
    public void removeVideo(final Long userid) {
        if (!bMultiVideos) {
            return;
        }
        if (videos.contains(userid)) {
            // userid is a Long, so the remove(Object) overload is chosen and the value is removed,
            // not an index.
            videos.remove(userid);
        } else {
            GenseeLog.w(TAG, "removeVideo userId = " + userid);
        }
        VideoGroupManager.getInstance().updateVideoGroup(userid, false);
        unDisplayVideoByUserid(userid);
    }

    /**
     * Returns the live list itself, so callers see later changes.
     */
    public List<Long> getVideos() {
        return videos;
    }

    public void unDisplayVideos() {
        if (!bMultiVideos) {
            return;
        }
        this.bUndisplayVideo = true;
        for (Long userId : videos) {
            if (isUserOnAsker(userId)) {
                unDisplayVideoByUserid(userId);
            }
        }
    }

    public void displayVideos() {
        if (!bMultiVideos) {
            return;
        }
        this.bUndisplayVideo = false;
        for (Long userId : videos) {
            if (isUserOnAsker(userId)) {
                displayVideoByUserId(userId);
            }
        }
    }

    /**
     * For an asker key with multi-video on, the previous holder is compared with the new one
     * before storing. Example: in pad mode, user.asker.1 moves from 34 to 56, so group 34 is
     * removed and group 56 is added, flagged as self or not and with whether 56 already has video.
     */
    public void putRoomData(String key, long userId) {
        if (containsKeyOnAsker(key) && bMultiVideos) {
            // Asker keys are always present after initRoomData, so unboxing here does not meet a
            // null.
            long userIdHolder = getInstance().getRoomDataByKey(key);
            if (userIdHolder != userId) {
                if (isPadWatchMode()) {
                    VideoGroupManager.getInstance().removeVideoGroup(userIdHolder);
                    if (userId != 0) {
                        UserInfo self = RTLive.getIns().getSelf();
                        VideoGroupManager.getInstance().addVideoGroup(userId, self != null && self.getId() == userId, videos.contains(userId));
                    }
                } else {
                    RxBus.getInstance().post(new RxEvent.OnAskDataEvent(userIdHolder, userId));
                }
            }
        }
        // The map is written for every key, including non-asker keys and any value, and then the
        // new holder's display is processed.
        roomData.put(key, userId);
        processDisplayVideo(userId);
    }

    private void unDisplayVideoByUserid(long userId) {
        if (!bMultiVideos) {
            return;
        }
        RTLive.getIns().getRtSdk().unDisplayVideo(userId, null);
    }

    private void displayVideoByUserId(long userId) {
        if (!bMultiVideos) {
            return;
        }
        UserInfo self = RTLive.getIns().getSelf();
        boolean isSelf = self != null && (self.getId() == userId);
        // The local user's own video is never sent to displayVideo on this path.
        if (!bUndisplayVideo && !isSelf) {
            RTLive.getIns().getRtSdk().displayVideo(userId, null);
        }
    }

    public boolean isHideMultiVideoAtFullScreen() {
        return isHideMultiVideoAtFullScreen;
    }

    public void setHideMultiVideoAtFullScreen(boolean hideMultiVideoAtFullScreen) {
        isHideMultiVideoAtFullScreen = hideMultiVideoAtFullScreen;
    }

    /**
     * Frames from any user except the active video go to VideoGroupManager. Every frame is passed
     * to the listener, without size and nf.
     */
    public void onVideoDataRender(long id, int width, int height, int size, float nf, byte[] yuv) {
        if (id != RTLive.getIns().getVideoActiveId()) {
            VideoGroupManager.getInstance().onVideoDataRender(id, width, height, size, nf, yuv);
        }
        if (this.videoDataListener != null) {
            videoDataListener.onVideoDataRender(id, width, height, yuv);
        }
    }
}
