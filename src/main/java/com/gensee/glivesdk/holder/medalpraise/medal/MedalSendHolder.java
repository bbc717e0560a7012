/*
 * Holds the send listener and forwards a request to give a medal to a user; its view setup, data
 * and click handlers do nothing.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.view.View;

import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.routine.UserInfo;

public class MedalSendHolder extends BaseHolder {
    private OnRtMedalSendListener onRtMedalSendListener;

    public MedalSendHolder(View rootView, Object obj) {
        super(rootView, obj);
    }


    @Override
    protected void initComp(Object obj) {
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onClick(View v) {
    }


    public OnRtMedalSendListener getOnRtMedalSendListener() {
        return onRtMedalSendListener;
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
    }

    public void sendMedalToUser(UserInfo userInfo) {
        // setOnRtMedalSendListener must be called first, because the listener is used here without
        // a null check.
        onRtMedalSendListener.onRtMedalSend(userInfo);
    }
}
