/*
 * Forwards each value it receives to the held ChatImpl's updateMessage, casting it to
 * AbsChatMessage, so a non-message value throws ClassCastException.
 */
package com.gensee.glivesdk.holder.chat.impl;

import com.gensee.entity.chat.AbsChatMessage;

import io.reactivex.functions.Consumer;

public final class ChatConsumer implements Consumer {
    public final ChatImpl chat;

    public ChatConsumer(ChatImpl chat) {
        this.chat = chat;
    }

    @Override
    public void accept(Object value) {
        chat.updateMessage((AbsChatMessage) value);
    }
}
