/*
 * Runs the one-to-one chat panel with a single chosen user, kept in toUser. Fetch requests go to
 * the MsgQueue singleton on ThreadPool threads. MsgQueue reports results through refreshMsg,
 * onPullMsg and onLoadMsg, which wrap each list in a Message tagged with its owner id and hand it
 * to sendMessage. onMessage then passes a message on to the base chat holder only if that owner is
 * still the current recipient. setToUser opens a conversation and close ends it, and RTLive join
 * and leave callbacks keep the title's online or offline state current.
 */
package com.gensee.glivesdk.holder.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the message-queue listener, the input-bar listener, the user presence listener and the
 * list's long-press and touch handler. A null toUser means no conversation is open.
 */
public class PrivateChatHolder extends ChatHolder implements InputBottomHolder.OnPrivateChatBottomListener, MsgQueue.OnPrivateChatHolderListener, RTLive.OnUserJoinLeaveListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {
    private TextView tvTitle;
    private UserInfo toUser;
    private ImageView ivClose;
    private LinearLayout lyToChat;

    private InputBottomHolder mInputBottomHolder;
    /**
     * Raw screen coordinates of the latest touch on the list, kept so the copy popup opens where
     * the user pressed.
     */
    private int nowRawX;
    private int nowRawY;

    public PrivateChatHolder(View view, Object object) {
        super(view, object);
        // Registers this instance with the MsgQueue singleton at construction, so private-chat
        // callbacks reach it before any conversation is opened.
        MsgQueue.getIns().setOnPrivateChatHolderListener(this);
    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);
        adapter = new PrivateChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        // The touch listener only records coordinates, and it sees the gesture before the long
        // click fires, so onItemLongClick can read the press position.
        lvChat.setOnTouchListener(this);
        tvTitle = (TextView) findViewById(R.id.private_chat_to_title_tv);
        ivClose = (ImageView) findViewById(R.id.private_chat_close);
        ivClose.setOnClickListener(this);
        lyToChat = (LinearLayout) findViewById(R.id.private_chat_ly);

        // Only a LiveAcitivity host gets this holder added to its skin-switch list.
        if(getContext() instanceof LiveAcitivity){
            ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        }
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void sendPrivateMsg(String text, String rich) {
        // The send is skipped when there is no chat implementation or recipient, but the
        // latest-message fetch below can still run.
        if (chatImpl != null && toUser != null) {
            chatImpl.sendPrivateMsg(text, rich, toUser.getId(), toUser.getName());
        }

        // 私聊 & 非最近消息 -> 插入消息 & 主动请求最新消息
        if (!getLvBottom() || !MsgQueue.getIns().isPrivateLatest()) {
            // Pins the list to the bottom first, so the latest messages that come back are shown
            // at the end of the list.
            setLvBottom(true);
            // The sender and recipient are captured as finals before the pool thread starts, so
            // the request uses the pair from send time even if close() clears toUser meanwhile.
            final UserInfo self = RTLive.getIns().getSelf();
            final UserInfo to = toUser;
            if (self != null && to != null) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgQueue.getIns().getPrivateLatestMsg(self.getId(), to.getId());
                    }
                });
            }
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public long getToUserId() {
        // Returns -1 when no conversation is open, the same sentinel used for missing ids in
        // refresh and loadMore.
        if (toUser != null) {
            return toUser.getId();
        }
        return -1;
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> absChatMessageList, boolean tip, long ownerId) {
        // The codes 30000, 30002 and 30003 tell refresh, pull and load results apart once they
        // return through onMessage. The tip or hasMore flag always travels under the "LATEST" key.
        refreshMsg(30000, absChatMessageList, tip, ownerId);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> absChatMessageList, boolean hasMore, long ownerId) {
        refreshMsg(30002, absChatMessageList, hasMore, ownerId);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> absChatMessageList, boolean hasMore, long ownerId) {
        refreshMsg(30003, absChatMessageList, hasMore, ownerId);
    }

    @Override
    public void refresh() {
        // Runs off the UI thread. toUser is read there, at execution time, and a missing recipient
        // or self is sent as -1.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long toId;
                if (toUser == null) {
                    toId = -1;
                } else {
                    toId = toUser.getId();
                }
                final UserInfo self = RTLive.getIns().getSelf();
                final long selfId;
                if (self != null) {
                    selfId = self.getId();
                } else {
                    selfId = -1;
                }
                MsgQueue.getIns().onPrivateMessageFresh(selfId,
                        toId);
            }
        });
    }

    @Override
    protected void loadMore() {
        // Same id resolution as refresh, but asks MsgQueue for older messages instead.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long toId;
                if (toUser == null) {
                    toId = -1;
                } else {
                    toId = toUser.getId();
                }
                final UserInfo self = RTLive.getIns().getSelf();
                final long selfId;
                if (self != null) {
                    selfId = self.getId();
                } else {
                    selfId = -1;
                }
                MsgQueue.getIns().onPrivateMessageLoadMore(selfId,
                        toId);
            }
        });
    }

    /**
     * Packs the list into obj, the result code into what, and the flag and owner id into a Bundle.
     * sendMessage delivers it back to onMessage, which relies on "OWNERID" to discard results
     * meant for another conversation.
     */
    private void refreshMsg(final int what, List<AbsChatMessage> absChatMessageList, boolean tip, long ownerId) {
        Message msg = new Message();
        msg.obj = absChatMessageList;
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", tip);
        bundle.putLong("OWNERID", ownerId);
        msg.setData(bundle);
        sendMessage(msg);
    }

    private class PrivateChatAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            // Inflates with a null parent, so each row's root layout params are not resolved
            // against the list.
            return LayoutInflater.from(PrivateChatHolder.this.getContext()).inflate(R.layout.gl_private_chat_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new PrivateChatViewHolder(view);
        }

        private class PrivateChatViewHolder extends AbstractViewHolder {
            private LinearLayout lyChatTo;
            private TextView tvChatToName;
            private TextView tvChatToTime;
            private MyTextViewEx tvChatToContent;

            private LinearLayout lyChatMe;
            private TextView tvChatMeName;
            private TextView tvChatMeTime;
            private MyTextViewEx tvChatMeContent;

            private View ivPrivateItemTitle;
            private View lyPrivateChatToContent;

            private TextView tvPrivateChatMeContent;

            public PrivateChatViewHolder(View parentView) {
                super(parentView);
            }

            @Override
            public void initView(View view) {
                lyChatTo = (LinearLayout) view.findViewById(R.id.private_chat_to_lay);
                tvChatToName = (TextView) view.findViewById(R.id.privat_chat_to_name_tv);
                tvChatToTime = (TextView) view.findViewById(R.id.private_chat_to_time_tv);
                tvChatToContent = (MyTextViewEx) view.findViewById(R.id.private_chat_to_content_tv);
                lyChatMe = (LinearLayout) view.findViewById(R.id.private_chat_me_lay);
                tvChatMeName = (TextView) view.findViewById(R.id.privat_chat_me_name_tv);
                tvChatMeTime = (TextView) view.findViewById(R.id.private_chat_me_time_tv);
                tvChatMeContent = (MyTextViewEx) view.findViewById(R.id.private_chat_me_content_tv);

                ivPrivateItemTitle = view.findViewById(R.id.private_item_title_iv);
                lyPrivateChatToContent = view.findViewById(R.id.private_chat_to_content_ly);
                tvPrivateChatMeContent = (TextView) view.findViewById(R.id.private_chat_me_content_tv);
            }

            /**
             * Every bind re-applies the skin colours and backgrounds, which is why onSwitchSkin
             * only needs to notify the adapter to recolour the visible rows.
             */
            @Override
            public void initValue(int position) {
                Object object = getItem(position);
                // Rows whose item is not a PrivateMessage are left exactly as they were bound
                // before.
                if (!(object instanceof PrivateMessage)) {
                    return;
                }

                ivPrivateItemTitle.setBackgroundResource(ResManager.getDrawableId("private_gray"));
                lyPrivateChatToContent.setBackgroundResource(ResManager.getDrawableId("privat_me_bg"));
                tvPrivateChatMeContent.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_me_content")));

                tvChatToName.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatToTime.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatToContent.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_content")));
                tvChatMeName.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatMeTime.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                PrivateMessage privateMessage = (PrivateMessage) getItem(position);
                long time = privateMessage.getTime() / 1000;
                // hour of day shifted to UTC+8
                long h = (time / 3600 % 24 + 8) % 24;
                String hStr = String.format("%02d", h);
                // Keeps only the seconds within the current hour. For 1700000000000 ms, time is
                // 1700000000 s and the hour is (472222 % 24 + 8) % 24 = 6. The remainder is 800 s,
                // giving 13 minutes and 20 seconds, so the text is "06:13:20".
                time = time % 3600;
                String mStr = String.format("%02d", time / 60);
                String sStr = String.format("%02d", time % 60);
                String timeStr = hStr + ":" + mStr + ":" + sStr;

                UserInfo self = RTLive.getIns().getSelf();
                if (self != null) {
                    // The row uses the "me" layout when the sender id equals the local user's id,
                    // and the "to" layout for everyone else. Exactly one of the two is visible.
                    if (self.getId() == privateMessage.getSendUserId()) {
                        lyChatMe.setVisibility(View.VISIBLE);
                        lyChatTo.setVisibility(View.GONE);

                        tvChatMeName.setText(R.string.gl_chat_me);
                        tvChatMeTime.setText(timeStr);
                        tvChatMeContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                    } else {
                        lyChatMe.setVisibility(View.GONE);
                        lyChatTo.setVisibility(View.VISIBLE);

                        tvChatToName.setText(GenseeUtils.filterNickName(privateMessage.getSendUserName()));
                        tvChatToTime.setText(timeStr);
                        tvChatToContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                    }
                }
            }
        }
    }

    /**
     * Must be called before setToUser or close for the input bar to switch modes, because both
     * skip that step while mInputBottomHolder is null.
     */
    public void setInputBottomHolder(InputBottomHolder inputBottomHolder) {
        this.mInputBottomHolder = inputBottomHolder;
        if (mInputBottomHolder != null) {
            mInputBottomHolder.setOnPrivateChatBottomListener(this);
        }
    }

    public void setToUser(UserInfo toUser) {
        // A null user is ignored, which leaves any current conversation open.
        if (toUser == null) {
            return;
        }

        if (mInputBottomHolder != null) {
            // Selects input-bar index 1 for private chat and re-applies the current chat mode.
            // close() switches back to index 0.
            mInputBottomHolder.setCurSelectIndex(1);
            if (chatImpl != null) {
                mInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
        }

        // Subscribes to RTLive presence so onUserJoin and onUserLeave can update the title while
        // this conversation is open.
        RTLive.getIns().setOnUserLeaveListener(this);

        this.toUser = toUser;
        lyToChat.setVisibility(View.VISIBLE);

        if (tvTitle != null && this.toUser != null) {
            // The recipient counts as online only if RTLive can still find a user with that id.
            if (RTLive.getIns().getUserById(this.toUser.getId()) == null) {
                offlineTitle();
            } else {
                onlineTitle();
            }
        }

        // Empties the list before the fetch, so messages from a previous conversation do not
        // linger until the new ones arrive.
        notifyData(new ArrayList<>());
        setLvBottom(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo self = RTLive.getIns().getSelf();
                // toUser is read again on the pool thread, so a close() that runs first turns the
                // fetch into a no-op.
                UserInfo to = PrivateChatHolder.this.toUser;
                if (self != null && to != null) {
                    MsgQueue.getIns().getPrivateLatestMsg(self.getId(), to.getId());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.private_chat_close) {
            close();
        }
    }

    /**
     * Reverses setToUser: restores the input bar, hides the panel, resets MsgQueue's recipient
     * list and drops the presence subscription.
     */
    private void close() {
        if (mInputBottomHolder != null) {
            mInputBottomHolder.setCurSelectIndex(0);
            if (chatImpl != null) {
                mInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
        }

        if (lyToChat != null) {
            lyToChat.setVisibility(View.GONE);
        }
        MsgQueue.getIns().resetToUserList();

        RTLive.getIns().setOnUserLeaveListener(null);

        // Once toUser is null, onMessage rejects every late result and getToUserId reports -1.
        toUser = null;
        mInputBottomHolder.showChatEdt();
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
        // Only the current recipient matters. post moves the title change onto the view's message
        // thread, since the presence callback may arrive on another thread.
        if (toUser != null && toUser.getId() == userInfo.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onlineTitle();
                }
            });
        }

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
        if (toUser != null && toUser.getId() == userInfo.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    offlineTitle();
                }
            });

        }
    }

    private void offlineTitle() {
        if (tvTitle != null && toUser != null) {
            String offline = GenseeUtils.filterNickName(toUser.getName()) + getContext().getResources().getString(R.string.gl_user_offline);
            tvTitle.setText(offline);
            tvTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_private_chat_offline_title")));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_offline_text));
        }
    }

    private void onlineTitle() {
        if (tvTitle != null && toUser != null) {
            String to = String.format(getString(R.string.gl_chat_to_user_tip), GenseeUtils.filterNickName(toUser.getName()));
            tvTitle.setText(to);
            tvTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_private_chat_title")));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_text));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus one, to skip the single row that sits ahead
        // of the adapter data.
        PrivateMessage obj = (PrivateMessage) adapter.getItem(position - 1);
        if (obj == null) {
            // With no item the long press is consumed, so nothing else reacts to it.
            return true;
        }

        String copyTxt = obj.getText();
        if (TextUtils.isEmpty(copyTxt)) {
            // A message without text offers nothing to copy, and the event is left unconsumed.
            return false;
        }

        copyTxt = Html.fromHtml(copyTxt).toString();
        // Html.fromHtml turns entity-escaped markup into literal text, so a stored
        // "&lt;span&gt;hi&lt;/span&gt;" arrives here as "<span>hi</span>". The 6 and 7 are the
        // lengths of "<span>" and "</span>", which leaves "hi".
        if (copyTxt.startsWith("<span>") && copyTxt.endsWith("</span>")) {
            copyTxt = copyTxt.substring(6, copyTxt.length() - 7);
        }


        // The popup is anchored to the content view on the sender's side of the row, at the last
        // recorded touch point. Without a known local user, no popup is shown.
        UserInfo self = RTLive.getIns().getSelf();
        if (self != null) {
            if (self.getId() == obj.getSendUserId()) {
                view = view.findViewById(R.id.private_chat_me_content_tv);
            } else {
                view = view.findViewById(R.id.private_chat_to_content_tv);
            }
            showCopyPopupWindow(view, false, nowRawX, nowRawY, copyTxt);
        }
        // Returning false leaves the long press unconsumed even after the popup is shown.
        return false;
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        // Bundle.getLong yields 0 when the key is absent. Results are forwarded only when the
        // owner matches the open recipient and is not -1, so fetches for an earlier or closed
        // conversation are dropped.
        long ownerId = bundle.getLong("OWNERID");
        if (toUser != null && ownerId != -1 && toUser.getId() == ownerId)
            super.onMessage(what, obj, bundle);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Reapplies the separator and panel backgrounds from the current skin. Rows are refreshed
        // through notifyDataSetChanged, because initValue reapplies their colours on every bind.
        findViewById(R.id.private_chat_line).setBackgroundResource(ResManager.getColorId("gl_private_chat_title_sep"));
        lyToChat.setBackgroundResource(ResManager.getColorId("gl_private_chat_bg"));
        if(adapter.getCount() > 0){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stores raw screen coordinates rather than list-relative ones, since the popup is placed
        // by screen position. Returning false lets the list keep its scrolling and long-click
        // handling.
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }
}
