// Stand-in for the vendor SDK's IChatCallBack: chat events of the room.
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatJoinConfirm(boolean bJoin);

    void onChatEnable(boolean bEnable);

    void onChatMessage(ChatMsg msg);

    void onChatCensor(long userId, String msgId);
}
