/*
 * Praise counterpart of the medal sender interface: queries for self, site type, rostrum, user
 * lookup and praise switch, plus fetching praise info and sending praise.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.routine.UserInfo;

/**
 * 点赞界面向房间取数据、点赞。
 */
public interface OnRtPraiseSendListener {
    UserInfo getSelf();

    boolean isSiteTraining();

    void onRTGetPraiseInfo(long userId);

    long onRTGetRostrumId();

    boolean onRTGetTeacherOrAssistantOnRostumOnEnable();

    UserInfo onRTGetUserInfoById(long userId);

    boolean onRtGetPraiseSiteEnable();

    void onRtPraiseSend(UserInfo userInfo);
}
