package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.List;

/**
 * "Only my messages" list shown over the public chat. Item clicks are forwarded to the listener as
 * a private-chat request.
 */
public class PublicChatSelfHolder extends ChatHolder implements AdapterView.OnItemLongClickListener, View.OnTouchListener {
    private int nowRawX;
    private int nowRawY;
    private OnChatSelfHolderListener onChatSelfHolderListener;

    public PublicChatSelfHolder(View rootView, Object object) {
        super(rootView, object);

    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);

        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = PublicChatSelfHolder.this.onChatItemClick(position, id);
                if (onChatSelfHolderListener != null) {
                    onChatSelfHolderListener.privateToUser(userInfo);
                }
            }
        });
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        adapter = new PublicChatAdapter();
        lvChat.setAdapter(adapter);
        // Only a LiveAcitivity host takes part in skin switching.
        if (getContext() instanceof LiveAcitivity) {
            LiveAcitivity acitivity = (LiveAcitivity) getContext();
            acitivity.addToSkinSwitchList(this);
        }
    }

    @Override
    protected void initData(Object object) {

    }


    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("public_chat_view_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        // Rows are redrawn only when there are any.
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = RTLive.getIns().getSelf();
                // -1 is passed when the local user is not known yet.
                MsgQueue.getIns().onSelfMessageFresh(userInfo == null ? -1 : userInfo.getId());
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = RTLive.getIns().getSelf();
                MsgQueue.getIns().onSelfMessageLoadMore(userInfo == null ? -1 : userInfo.getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Item lookup uses position - 1, so list position 1 is adapter item 0.
        AbsChatMessage message = (AbsChatMessage) adapter.getItem(position - 1);
        String content = message.getText();
        if (TextUtils.isEmpty(content)) {
            return true;
        }

        // Here the span wrapper is removed from the raw text before decoding. For example,
        // "<span>a&amp;b</span>" becomes "a&amp;b", which decodes to "a&b".
        if (content.startsWith("<span>") && content.endsWith("</span>")) {
            content = content.substring(6, content.length() - 7);
        }
        content = Html.fromHtml(content).toString();
        showCopyPopupWindow(view.findViewById(R.id.content_tv), false, nowRawX, nowRawY, content);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch coordinates are recorded only to place the copy popup. Returning false leaves
        // scrolling and clicks to the list.
        this.nowRawX = (int) event.getRawX();
        this.nowRawY = (int) event.getRawY();
        return false;
    }

    @Override
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // A newly shown list is marked at the bottom so it follows the newest messages.
            setLvBottom(true);
        }
    }

    public void setOnChatSelfHolderListener(OnChatSelfHolderListener onChatSelfHolderListener) {
        this.onChatSelfHolderListener = onChatSelfHolderListener;
    }

    public void refreshMsg(int msgWhat, List<AbsChatMessage> objectList, boolean latest) {
        Message msg = new Message();
        msg.obj = objectList;
        msg.what = msgWhat;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", latest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    public void resetLvBottom(boolean lvBottom) {
        setLvBottom(lvBottom);
    }

    public interface OnChatSelfHolderListener {
        void privateToUser(UserInfo toUser);
    }
}
