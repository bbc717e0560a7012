package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.view.View;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.routine.UserInfo;

import java.util.List;

/**
 * 聊天列表基类。value 为 ChatImpl（可为 null）。消息队列的结果经 sendMessage 回到这里：
 * 公聊 10000 刷新、10001 撤回、10002 下拉历史、10003 加载更多；只看我的 10004/10007/10005/10006；
 * 私聊 30000/30002/30003。bundle 中 "LATEST" 表示是否已是最新一页。
 */
public abstract class ChatHolder extends LvHolder {

    protected AbstractAdapter adapter;
    protected ChatImpl chatImpl;
    private OnCalcLVHeightAfterNewMsgListener calcLVHeightAfterNewMsgListener;

    public interface OnCalcLVHeightAfterNewMsgListener {
        void calcLVHeightAfterNewMsg();
    }

    public ChatHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        chatImpl = (ChatImpl) value;
        super.initComp(value);
    }

    public void setCalcLVHeightAfterNewMsgListener(OnCalcLVHeightAfterNewMsgListener listener) {
        this.calcLVHeightAfterNewMsgListener = listener;
    }

    /**
     * Binds the list; a list at the bottom follows its newest row.
     */
    protected void notifyData(List<AbsChatMessage> msgList) {
        if (adapter == null) {
            return;
        }
        adapter.notifyData(msgList);
        if (calcLVHeightAfterNewMsgListener != null) {
            calcLVHeightAfterNewMsgListener.calcLVHeightAfterNewMsg();
        }
        if (getLvBottom()) {
            lvChat.setSelection(msgList.size());
        }
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        super.onMessage(what, obj, bundle);
        if (!(obj instanceof List)) {
            return;
        }
        List<AbsChatMessage> msgList = (List<AbsChatMessage>) obj;
        boolean latest = bundle.getBoolean("LATEST");
        switch (what) {
            case 10000:
            case 10004:
            case 30000:
            case 10001:
            case 10007:
                notifyData(msgList);
                updateXListViewUi(latest);
                break;
            case 10002:
            case 10005:
            case 30002:
                notifyData(msgList);
                updateXListViewUi(latest);
                onLvReLoad();
                bRefreshing = false;
                break;
            case 10003:
            case 10006:
            case 30003:
                lvChat.stopLoadMore();
                notifyData(msgList);
                updateXListViewUi(latest);
                bRefreshing = false;
                break;
        }
    }

    /**
     * The sender of the clicked row (list position, one past the adapter index), when a private
     * chat with them is possible: another user still in the room, and private chat allowed by the
     * site (mode 101) or one side not an attendee. Otherwise null.
     */
    protected UserInfo onChatItemClick(int position, long id) {
        if (adapter == null || !(adapter.getItem(position - 1) instanceof AbsChatMessage)) {
            return null;
        }
        AbsChatMessage msg = (AbsChatMessage) adapter.getItem(position - 1);
        UserInfo self = RTLive.getIns().getSelf();
        if (self == null || msg.getSendUserId() == self.getId()) {
            return null;
        }
        UserInfo user = RTLive.getIns().getUserById(msg.getSendUserId());
        if (user == null) {
            return null;
        }
        if (chatImpl != null && chatImpl.getSiteChatMode() != 101 && self.isAttendee() && user.isAttendee()) {
            return null;
        }
        return user;
    }
}
