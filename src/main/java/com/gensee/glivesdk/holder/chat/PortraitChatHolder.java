package com.gensee.glivesdk.holder.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PortraitChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

/**
 * The public chat list. Results from MsgQueue are wrapped in Messages with a what code and a
 * LATEST flag. The self-message callbacks do nothing here.
 */
public class PortraitChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener, ViewPager.OnPageChangeListener
        , GridViewAvatarAdapter.SelectAvatarInterface, NewMsgHolder.OnNewMsgListener {
    private NewMsgHolder mNewMsgHolder;

    public PortraitChatHolder(View root, Object obj) {
        super(root, obj);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    protected void initComp(final Object obj) {
        super.initComp(obj);
        GenseeUtils.initChatResource(getContext().getApplicationContext());
        adapter = new PortraitChatAdapter();
        lvChat.setAdapter(adapter);

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    protected void initData(final Object obj) {

    }

    @Override
    public void refreshMsg(List<AbsChatMessage> absChatMessageList, boolean tip) {
        refreshMsg(10000, absChatMessageList, tip);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> absChatMessageList, boolean hasMore) {
        refreshMsg(10002, absChatMessageList, hasMore);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> absChatMessageList, boolean hasMore) {
        refreshMsg(10003, absChatMessageList, hasMore);
    }

    @Override
    public void refreshSelfMsg(List<AbsChatMessage> absChatMessageList, boolean hasMore) {

    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> absChatMessageList, boolean hasMore) {

    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> absChatMessageList, boolean hasMore) {

    }


    @Override
    public void onCancelMsg(List<AbsChatMessage> absChatMessageList, boolean isSuccess) {
        refreshMsg(10001, absChatMessageList, isSuccess);
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> absChatMessageList, boolean isSuccess) {

    }

    @Override
    protected void onScrollToBottom(boolean isBottom) {
        super.onScrollToBottom(isBottom);
        // The unread counter is cleared only when the list is at the bottom and already shows the
        // latest public page. Nothing happens when the counter is already zero.
        if (isBottom && MsgQueue.getIns().isPublicLatest()) {
            if (MsgQueue.getIns().getMsgCount() != 0) {
                MsgQueue.getIns().setMsgCount(0);
                mNewMsgHolder.setNewMsg(false, 0);
            }
        }
    }

    @Override
    protected void refresh() {
        // The MsgQueue query runs on the pool. Its results return through refreshMsg, onPullMsg or
        // onLoadMsg.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    protected void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    /**
     * The what code and the LATEST key must match what the message handler reads.
     */
    private void refreshMsg(final int what, List<AbsChatMessage> absChatMessageList, boolean tip) {
        Message msg = new Message();
        msg.obj = absChatMessageList;
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", tip);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        return false;
    }

    public void sendPublicMsg(String text, String rich) {
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(text, rich);
        }

        // 公聊 & 非最近消息 -> 插入消息 & 主动请求最新消息
        if (!getLvBottom() || !MsgQueue.getIns().isPublicLatest()) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    setLvBottom(true);
                    MsgQueue.getIns().getLatestMsgsList();
                }
            });
        }
    }

    @Override
    public void onNewMsgCount(int newMsgCount) {
        mNewMsgHolder.setNewMsg(true, newMsgCount);
    }

    @Override
    public void onNewMsgClick() {
        // Pinning to the bottom before fetching lets the arriving latest page scroll into view.
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void selectAvatar(String avatar, Drawable drawable) {

    }
}
