package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.Calendar;
import java.util.List;

/**
 * Public chat panel: it gets message-queue callbacks, handles input-bar sends, and owns the "only
 * my messages" list, the new-message banner and a lazily built private chat.
 */
public class PublicChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        InputBottomHolder.OnPublicChatBottomListener, PublicChatSelfHolder.OnChatSelfHolderListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {

    private PrivateChatHolder privateChatHolder;
    private QcInputBottomHolder mInputBottomHolder;
    private int nowRawX;
    private int nowRawY;
    private PublicChatSelfHolder mSelfLvHolder;
    private RelativeLayout lyPublicChat;
    private NewMsgHolder mNewMsgHolder;

    public PublicChatHolder(View rootView, Object object) {
        super(rootView, object);
        // Registered in the constructor so queue callbacks reach this holder as soon as it exists.
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    protected void initComp(Object object) {
        lyPublicChat = (RelativeLayout) findViewById(R.id.public_chat_ly);
        super.initComp(object);
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = PublicChatHolder.this.onChatItemClick(position, id);
                privateToUser(userInfo);
            }
        });
        adapter = new PublicChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);

        mSelfLvHolder = new PublicChatSelfHolder(findViewById(R.id.public_chat_my_ly), object);
        mSelfLvHolder.setOnChatSelfHolderListener(this);
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);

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
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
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
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AbsChatMessage message;
        // List positions run one ahead of adapter indices (position 1 is item 0). Returning true
        // consumes the long press, so the item click does not also fire.
        if ((message = (AbsChatMessage) adapter.getItem(position - 1)) == null) {
            return true;
        }
        String content;
        if (TextUtils.isEmpty(content = message.getText())) {
            return true;
        }

        // Markup is decoded first, so this only strips span tags still left as literal text.
        // "<span>" is 6 characters and "</span>" is 7, so "<span>hi</span>" (length 15) becomes
        // substring(6, 8) = "hi".
        content = Html.fromHtml(content).toString();
        if (content.startsWith("<span>") && content.endsWith("</span>")) {
            content = content.substring(6, content.length() - 7);
        }

        boolean isHbMsg = false;
        int anchorViewId = R.id.content_tv;
        if (message instanceof HongbaoMessage) {
            isHbMsg = true;
            anchorViewId = R.id.hb_msg_tv;
        } else if (message instanceof MedalMessage || message instanceof TipMessage) {
            anchorViewId = R.id.hb_msg_ly_tip;
            UserInfo myInfo = RTLive.getIns().getSelf();
            // When the sender is the local user, the copied text becomes the "me" string plus a
            // space. It is then filtered by message type and gets the medal or tip suffix.
            if (myInfo != null && myInfo.getId() == message.getSendUserId()) {
                content = getContext().getResources().getString(R.string.gl_chat_me) + " ";
            }

            content = message instanceof MedalMessage ? GenseeUtils.filterMedalPraiseNickName(content) : GenseeUtils.filterNickName(content);
            content = message instanceof MedalMessage ? (content + getContext().getResources().getString(R.string.gl_medal_receiver_msg)) :
                    (content + getContext().getResources().getString(R.string.gl_gs_tip_tiped));
        } else if (message instanceof PraiseMessage) {
            anchorViewId = R.id.hb_msg_ly_tip;
        }
        // The popup is anchored to the row view matching the message type, at the last recorded
        // touch point.
        showCopyPopupWindow(view.findViewById(anchorViewId), isHbMsg, nowRawX, nowRawY, content);

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are kept only to place the copy popup. Returning false lets the
        // list keep handling scrolls and clicks.
        this.nowRawX = (int) event.getRawX();
        this.nowRawY = (int) event.getRawY();
        return false;
    }

    @Override
    public void show(boolean isShow) {
        lyPublicChat.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void privateToUser(UserInfo userInfo) {
        // A click that resolves to no user does nothing.
        if (userInfo == null) {
            return;
        }
        // The private chat holder is built on first use and reused. Later calls only change its
        // target user.
        if (privateChatHolder == null) {
            privateChatHolder = new PrivateChatHolder(rootView.findViewById(R.id.private_chat_ly), chatImpl);
            privateChatHolder.setInputBottomHolder(mInputBottomHolder);
        }
        privateChatHolder.setToUser(userInfo);
    }

    @Override
    public void querySelfMsg(boolean isShow) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.show(isShow);
        }
        // Showing my-messages hides the banner and loads my latest messages off the UI thread.
        // Hiding restores the banner with the pending count, reloads the public list and clears my
        // list.
        if (isShow) {
            showChatNewMsgs(false, 0);
            final UserInfo self = RTLive.getIns().getSelf();
            if (self != null) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgQueue.getIns().getSelfLatestMsg(self.getId());
                    }
                });
            }
        } else {
            showChatNewMsgs(true, MsgQueue.getIns().getMsgCount());
            MsgQueue.getIns().getMsgList();
            MsgQueue.getIns().resetSelfList();
        }
    }

    @Override
    public int getChatMode() {
        return chatImpl.getChatMode();
    }

    @Override
    public void sendPublicMsg(String text, String textArr) {
        // The message is sent first. The rest only decides whether to jump the visible list to the
        // newest page.
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(text, textArr);
        }
        if (mInputBottomHolder == null) {
            return;
        }
        if (mInputBottomHolder.isSelfSelected()) {
            if (mSelfLvHolder != null) {
                // The reload is skipped when my list is already at the bottom and already holds
                // the latest page.
                if (!isSelfLvBottom() || !MsgQueue.getIns().isSelfLatest()) {
                    final UserInfo userInfo = RTLive.getIns().getSelf();
                    if (userInfo != null) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                mSelfLvHolder.resetLvBottom(true);
                                MsgQueue.getIns().getSelfLatestMsg(userInfo.getId());
                            }
                        });
                    }
                }
            }
        } else {
            // Already at the bottom of the newest page: the new message will arrive there, so
            // nothing needs reloading.
            if (getLvBottom() && MsgQueue.getIns().isPublicLatest()) {
                return;
            }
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
    public boolean isSelfLvBottom() {
        return mSelfLvHolder != null && mSelfLvHolder.getLvBottom();
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    public void setQcInputBottomHolder(QcInputBottomHolder inputBottomHolder) {
        mInputBottomHolder = inputBottomHolder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnPublicChatBottomListener(this);
        }
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> msgList, boolean latest) {
        // Public-list updates use what codes 10000-10003. My-list updates use 10004-10007 and go
        // to the self holder.
        refreshMsg(10000, msgList, latest);
    }

    @Override
    public void refreshSelfMsg(final List<AbsChatMessage> msgList, boolean latest) {

        // The empty-list hint is posted so it touches the input bar on the UI thread. The list
        // itself is still forwarded, even when empty.
        post(new Runnable() {
            @Override
            public void run() {
                if (msgList.size() <= 0) {
                    if (mInputBottomHolder != null) {
                        mInputBottomHolder.onlyMeMsg(getString(R.string.gl_chat_only_me));
                    }
                }
            }
        });
        if (mSelfLvHolder != null)
            mSelfLvHolder.refreshMsg(10004, msgList, latest);
    }

    /**
     * Packs the list and the latest flag (key "LATEST") into a Message and hands it to
     * sendMessage.
     */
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
        // Loading the newest page puts the list at the bottom, so everything up to now is marked
        // read.
        if (latest) {
            //加载最新消息，列表触底
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> msgList, boolean latest) {
        refreshMsg(10001, msgList, latest);
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> msgList, boolean latest) {
        if (mSelfLvHolder != null)
            mSelfLvHolder.refreshMsg(10005, msgList, latest);
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean latest) {
        if (mSelfLvHolder != null)
            mSelfLvHolder.refreshMsg(10006, msgList, latest);
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> msgList, boolean latest) {
        mSelfLvHolder.refreshMsg(10007, msgList, latest);
    }

    @Override
    protected void onScrollToBottom(boolean latest) {
        super.onScrollToBottom(latest);

        // Unread state is cleared only at the bottom of the newest page with a nonzero count. This
        // avoids a read-flag write on every scroll.
        if (latest && MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
            showChatNewMsgs(false, 0);
            //拉到底，标记已读
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void onNewMsgClick() {
        // Jumps to the newest page. The bottom flag is set before the load so the list follows the
        // result.
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }

    @Override
    public void onNewMsgCount(int count) {
        showChatNewMsgs(true, count);
    }

    public void showChatNewMsgs(boolean isShow, int count) {
        mNewMsgHolder.setNewMsg(isShow, count);
    }
}
