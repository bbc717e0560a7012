// Stand-in for the vendor SDK's AbstractChatImpl: hands chat messages to the message queue.
package com.gensee.holder.chat.impl;

import com.gensee.entity.chat.AbsChatMessage;

public abstract class AbstractChatImpl {

    public void updateMessage(AbsChatMessage message) {
        MsgQueue.getIns().addMsg(message);
    }

    public void release() {
        MsgQueue.getIns().clear();
    }
}
