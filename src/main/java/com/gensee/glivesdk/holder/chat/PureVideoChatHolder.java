package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PortraitChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

/**
 * Chat overlay for pure-video mode. It has no "only my messages" list, so the self-list callbacks
 * do nothing and isSelfLvBottom is always false.
 */
public class PureVideoChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        ChatHolder.OnCalcLVHeightAfterNewMsgListener, NewMsgHolder.OnNewMsgListener {

    private View pure_video_chat_ly;
    private ImageView iv_close_chat;
    private View iv_start_chat;
    private NewMsgHolder mNewMsgHolder;

    public PureVideoChatHolder(View rootView, Object object) {
        super(rootView, object);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);
        iv_close_chat = (ImageView) findViewById(R.id.iv_close_chat);
        iv_close_chat.setOnClickListener(this);
        iv_start_chat = findViewById(R.id.iv_start_chat);
        iv_start_chat.setOnClickListener(this);
        pure_video_chat_ly = findViewById(R.id.pure_video_chat_ly);
        adapter = new PortraitChatAdapter();
        // The listener is set before the adapter is attached, so height capping applies from the
        // first data load.
        setCalcLVHeightAfterNewMsgListener(this);
        lvChat.setAdapter(adapter);

        // Application context is used so the chat resources are not tied to this screen.
        GenseeUtils.initChatResource(getContext().getApplicationContext());
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    public void onStop() {

    }

    @Override
    protected void initData(Object object) {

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
    protected void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_start_chat) {
            new CustomInputDialog.Builder(getContext()).create().show();
        } else if (id == R.id.iv_close_chat) {
            switchChatViewVisibility();
        }
    }

    private void switchChatViewVisibility() {
        int rest;
        // The selected state means the chat is currently hidden. The first click (not selected)
        // hides the layout and start button and marks the toggle selected. The next click shows
        // them again.
        if (iv_close_chat.isSelected()) {
            iv_close_chat.setImageResource(R.drawable.ic_open_chat);
            rest = View.VISIBLE;
        } else {
            iv_close_chat.setImageResource(R.drawable.ic_close_chat);
            rest = View.GONE;
        }
        pure_video_chat_ly.setVisibility(rest);
        iv_start_chat.setVisibility(rest);

        // Toggled last, because the branch above reads the state from before the click.
        iv_close_chat.setSelected(!iv_close_chat.isSelected());
    }

    @Override
    public boolean isSelfLvBottom() {
        return false;
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> msgList, boolean latest) {
        refreshMsg(10000, msgList, latest);
    }

    @Override
    public void refreshSelfMsg(List<AbsChatMessage> msgList, boolean latest) {

    }

    private void refreshMsg(int msgWhat, List<AbsChatMessage> msgList, boolean latest) {
        Message msg = new Message();
        msg.obj = msgList;
        msg.what = msgWhat;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", latest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> msgList, boolean latest) {
        refreshMsg(10002, msgList, latest);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> msgList, boolean latest) {
        refreshMsg(10003, msgList, latest);

    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> msgList, boolean latest) {
        refreshMsg(10001, msgList, latest);
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> msgList, boolean latest) {

    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean latest) {

    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> msgList, boolean latest) {

    }

    @Override
    public void calcLVHeightAfterNewMsg() {
        // The list height is capped at 5 rows once there are more than 5 items. With 5 or fewer it
        // keeps its natural height.
        if (lvChat.getCount() > 5) {
            GenseeUtils.setListViewHeightBasedOnChildren(lvChat, 5);
        }
    }

    public void sendPublicMsg(String text, String textArr) {
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(text, textArr);
        }
        // Already at the bottom of the newest page: the new message will appear there, so nothing
        // needs reloading.
        if (getLvBottom() && MsgQueue.getIns().isPublicLatest()) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The bottom flag is set before fetching, so the list sticks to the newest page
                // when it arrives.
                setLvBottom(true);
                MsgQueue.getIns().getLatestMsgsList();
            }
        });
    }

    @Override
    protected void onScrollToBottom(boolean latest) {
        super.onScrollToBottom(latest);
        // Unlike the public holder, reaching the bottom here only resets the counter and hides the
        // banner. It writes no read flag.
        if (latest && MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
            mNewMsgHolder.setNewMsg(false, 0);
        }
    }

    @Override
    public void onNewMsgClick() {
        // The bottom flag is set before the load, so the fetched newest page is shown scrolled to
        // the end.
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }

    @Override
    public void onNewMsgCount(int count) {
        mNewMsgHolder.setNewMsg(true, count);
    }
}
