/*
 * Adapts the medal, praise, small-class and local-video listener interfaces to the live session by
 * forwarding each callback to the RTLive, RTRoom, UserManager or RTSharedPref singletons. The
 * class holds no state of its own. Praise and medal go through the same getPraiseInfo and
 * sendPraise calls and differ only in the type string "favour" or "medal".
 */
package com.gensee.glivesdk.core;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.holder.medalpraise.medal.OnRtMedalSendListener;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtMedalPraiseCountListener;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtPraiseSendListener;
import com.gensee.glivesdk.smallclass.LocalVideoMediator;
import com.gensee.glivesdk.smallclass.OnSmallClassMultiListener;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

/*
 * rt活动中对于公用部分的需要
 */
public class RTRelated implements OnRtMedalSendListener, OnRtPraiseSendListener, OnRtMedalPraiseCountListener,
        OnSmallClassMultiListener, LocalVideoMediator.OnLocalVideoSceneListener {
    /**
     * Single shared instance, created when the class loads; since there are no fields, any other
     * instance would behave the same.
     */
    public static final RTRelated rtRelated = new RTRelated();

    //rt点赞 送奖章
    @Override
    public boolean onRTGetTeacherOrAssistantOnRostumOnEnable() {
        return RTLive.getIns().isTeacherOrAssistantOnRostrum();
    }

    @Override
    public long onRTGetRostrumId() {
        return RTLive.getIns().getRostrumId();
    }

    @Override
    public void onRTGetPraiseInfo(long userId) {
        // Same query as onRTGetMedalInfo, but with type "favour"; this must match the type string
        // that onRtPraiseSend sends.
        RTRoom.getIns().getRoutine().getPraiseInfo("favour", userId, null);
    }

    @Override
    public void onRTGetMedalInfo(long userId) {
        RTRoom.getIns().getRoutine().getPraiseInfo("medal", userId, null);
    }

    @Override
    public void onRtPraiseSend(UserInfo userInfo) {
        // Sends by the user's id and name with an empty third argument; userInfo must be non-null
        // because its getters are called directly.
        RTLive.getIns().getRtSdk().sendPraise("favour", userInfo.getId(), userInfo.getName(),
                "", null);
    }

    @Override
    public void onRtMedalSend(UserInfo userInfo) {
        RTLive.getIns().getRtSdk().sendPraise("medal", userInfo.getId(), userInfo.getName(),
                "", null);
    }

    @Override
    public void onRtGetMedalList() {
        RTLive.getIns().getPraiseRecvList("medal");
    }

    @Override
    public boolean onRtGetMedalEnable() {
        // On only when the stored value is exactly 1; an absent key reads 0, so the feature is off
        // by default and any other value also counts as off.
        return RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
    }

    @Override
    public boolean onRtGetPraiseSiteEnable() {
        return RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
    }

    //开启摄像头
    @Override
    public void openVideo() {
        // The camera and mic toggles only delegate, and isMicOpen and isCameraOpen read the state
        // back from RTLive instead of caching it here.
        RTLive.getIns().videoOpenCamera();
    }

    //关闭摄像头
    @Override
    public void closeVideo() {
        RTLive.getIns().videoCloseCamera();
    }

    //开启麦克风
    @Override
    public void openMic() {
        RTLive.getIns().audioOpenMic();
    }

    //关闭麦克风
    @Override
    public void closeMic() {
        RTLive.getIns().audioCloseMic();
    }

    //麦克风是否开启
    @Override
    public boolean isMicOpen() {
        return RTLive.getIns().isMicOpen();
    }

    //摄像头是否开启
    @Override
    public boolean isCameraOpen() {
        return RTLive.getIns().isVideoCameraOpen();
    }

    //my self
    @Override
    public UserInfo getSelf() {
        return RTLive.getIns().getSelf();
    }

    //是否直训
    @Override
    public boolean isSiteTraining() {
        return RTLive.getIns().isSiteTraining();
    }

    @Override
    public UserInfo onRTGetUserInfoById(long userId) {
        // Resolves the user through UserManager rather than RTLive, unlike the other callbacks
        // here.
        return UserManager.getIns().getUserByUserId(userId);
    }
}
