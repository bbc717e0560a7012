/*
 * Room queries cover the local user, site type, rostrum id, rostrum presence, medal switch and
 * user lookup. Requests fetch a user's medal info or the medal list, or send a medal.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.routine.UserInfo;

/**
 * 奖章界面向房间取数据、发奖章。
 */
public interface OnRtMedalSendListener {
    UserInfo getSelf();

    boolean isSiteTraining();

    void onRTGetMedalInfo(long userId);

    long onRTGetRostrumId();

    boolean onRTGetTeacherOrAssistantOnRostumOnEnable();

    UserInfo onRTGetUserInfoById(long userId);

    boolean onRtGetMedalEnable();

    void onRtGetMedalList();

    void onRtMedalSend(UserInfo userInfo);
}
