/*
 * Chat view holder for VOD playback. It receives chat message lists from the MsgQueue singleton
 * through listener callbacks. Each list is forwarded to the inherited sendMessage as an Android
 * Message, with a what code that depends on the callback kind and a boolean stored under "LATEST".
 * Refresh and load-more requests run on ThreadPool worker threads. VOD chat batches from the
 * player go to a VodChatImpl built in the constructor, and release() frees it.
 */
package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.holder.chat.impl.vod.VodChatAdapter;
import com.gensee.glivesdk.holder.chat.impl.vod.VodChatImpl;
import com.gensee.holder.chat.impl.AbstractChatImpl;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class VodChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener, VodPlayerImp.OnVodChatListener {

    private VodChatImpl mVodChatImpl;

    public VodChatHolder(View xml, Object info) {
        super(xml, info);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
        mVodChatImpl = new VodChatImpl();
    }

    /**
     * Packs a message list into a Message. The list is obj, the code is what and bAll is the
     * "LATEST" extra. The callbacks use 10000 for refresh, 10001 for cancel, 10002 for pull and
     * 10003 for load.
     */
    private void refreshMsg(int what, List<AbsChatMessage> lst, boolean bAll) {
        Message msg = new Message();
        msg.obj = lst;
        msg.what = what;
        Bundle b = new Bundle();
        b.putBoolean("LATEST", bAll);
        msg.setData(b);
        sendMessage(msg);
    }

    @Override
    protected void initComp(Object c) {
        super.initComp(c);

        // Puts a VOD-specific adapter into the inherited adapter field, then binds it to lvChat.
        adapter = new VodChatAdapter();
        lvChat.setAdapter((VodChatAdapter) adapter);
    }

    @Override
    protected void initData(Object info) {

    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    protected void loadMore() {
        // MsgQueue's load-more runs on a pool thread, not on the calling thread.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> lst, boolean arg1) {
        refreshMsg(10001, lst, arg1);
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> lst, boolean arg1) {
        refreshMsg(10003, lst, arg1);
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> lst, boolean arg1) {

    }

    @Override
    public void onNewMsgCount(int s) {

    }

    @Override
    public void onPullMsg(List<AbsChatMessage> lst, boolean arg1) {
        refreshMsg(10002, lst, arg1);
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> lst, boolean arg1) {

    }

    @Override
    protected void onScrollToBottom(boolean bBottom) {
        super.onScrollToBottom(bBottom);
        // Only reaching the bottom clears MsgQueue's unread count; scrolling away leaves the count
        // as it is.
        if (bBottom) {
            MsgQueue.getIns().setMsgCount(0);
        }
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> arg0, boolean arg1) {

    }

    @Override
    protected void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> lst, boolean bClear) {
        refreshMsg(10000, lst, bClear);
    }

    @Override
    public void refreshSelfMsg(List<AbsChatMessage> arg0, boolean arg1) {

    }

    @Override
    public boolean isSelfLvBottom() {
        // This holder keeps no self-message list, so it always reports not being at the bottom.
        return false;
    }

    public void release() {
        // Copied to a local and null-checked before the release call.
        AbstractChatImpl chatImpl = mVodChatImpl;
        if (null != chatImpl) {
            chatImpl.release();
        }
    }

    @Override
    public void onVodChatMsg(List<ChatMsg> chatMsgs) {
        if (null != mVodChatImpl) {
            mVodChatImpl.onVodChatMsg(chatMsgs);
        }
    }
}
