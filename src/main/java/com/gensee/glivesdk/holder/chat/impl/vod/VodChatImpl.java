/*
 * Turns a batch of playback chat records into VodChatMessage objects, one per record in list
 * order, and hands each one to the inherited updateMessage. A null batch is ignored. An empty
 * batch produces nothing.
 */
package com.gensee.glivesdk.holder.chat.impl.vod;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.VodChatMessage;
import com.gensee.holder.chat.impl.AbstractChatImpl;

import java.util.Calendar;
import java.util.List;

/**
 * 点播聊天：播放器送来的聊天记录转成 VodChatMessage 放进消息队列，时间为录制中的相对时间。
 */
public class VodChatImpl extends AbstractChatImpl {

    public void onVodChatMsg(List<ChatMsg> chatMsgs) {
        if (chatMsgs == null) {
            return;
        }
        for (ChatMsg chatMsg : chatMsgs) {
            VodChatMessage message = new VodChatMessage();
            message.setId(chatMsg.getId());
            message.setText(chatMsg.getContent());
            message.setRich(chatMsg.getRichText());
            message.setSendUserId(chatMsg.getSenderId());
            message.setSendUserName(chatMsg.getSender());
            message.setReceiveUserId(-1);
            // The record's own timestamp goes to relativeTime.
            message.setRelativeTime(chatMsg.getTimeStamp());
            // setTime gets the device clock at conversion, so the messages of one batch carry
            // nearly the same time.
            message.setTime(Calendar.getInstance().getTimeInMillis());
            updateMessage(message);
        }
    }
}
