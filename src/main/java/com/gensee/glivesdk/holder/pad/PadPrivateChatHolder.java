/*
 * Runs a private chat panel for a single chosen user (toUser). Sending goes through chatImpl, and
 * history requests go to the MsgQueue singleton on ThreadPool threads. MsgQueue answers through
 * refreshMsg, onPullMsg and onLoadMsg. Each answer is wrapped in a Message tagged with the owner
 * id, and onMessage drops any whose owner is not the current toUser. The title switches between
 * online and offline styles through RTLive join and leave callbacks. These callbacks are
 * registered in setToUser and removed in close. Touch coordinates are recorded so that a
 * long-press copy popup can open where the finger is.
 */
package com.gensee.glivesdk.holder.pad;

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
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.ChatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

public class PadPrivateChatHolder extends ChatHolder implements InputBottomHolder.OnPrivateChatBottomListener, MsgQueue.OnPrivateChatHolderListener, RTLive.OnUserJoinLeaveListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {
    /**
     * The user this panel chats with, or null when no chat is open; every request and
     * incoming-message filter is keyed on its id.
     */
    private UserInfo toUser;
    private ImageView ivClose;
    private TextView tvTitle;
    private InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener;
    private PadPrivateInputHolder padPrivateInputHolder;
    private UserInfo tmpToUser;

    /**
     * Last raw screen coordinates seen by onTouch, used by onItemLongClick to place the copy
     * popup.
     */
    private int nowRawX;
    private int nowRawY;

    public PadPrivateChatHolder(View view, Object arg) {
        super(view, arg);
        // Registers with the MsgQueue singleton so that its private-message results come back
        // through refreshMsg, onPullMsg and onLoadMsg.
        MsgQueue.getIns().setOnPrivateChatHolderListener(this);
    }

    @Override
    protected void initData(Object arg) {
    }

    public void setOnPrivateChatBottomListener(InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener) {
        this.onPrivateChatBottomListener = onPrivateChatBottomListener;
    }

    @Override
    protected void initComp(Object arg) {
        // super.initComp runs first so that lvChat exists before its adapter and listeners are
        // replaced here.
        super.initComp(arg);
        adapter = new PrivateChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        tvTitle = (TextView) findViewById(R.id.private_chat_to_title_tv);
        ivClose = (ImageView) findViewById(R.id.private_chat_close);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void sendPrivateMsg(String msg, String richText) {
        // The message is only sent when both the chat implementation and a target user are
        // present; otherwise the history refresh below still runs.
        if (chatImpl != null && toUser != null) {
            chatImpl.sendPrivateMsg(msg, richText, toUser.getId(), toUser.getName());
        }

        // If the list is scrolled up or MsgQueue is not showing the newest page, it jumps back to
        // the bottom and reloads the latest page so the sent message is visible.
        if (!isLvBottom() || !MsgQueue.getIns().isPrivateLatest()) {
            setLvBottom(true);
            final UserInfo self = RTLive.getIns().getSelf();
            if (self != null && toUser != null) {
                // The target id is copied into a final local, so the background request uses the
                // user chosen at send time even if toUser changes before it runs.
                final long toUserId = toUser.getId();
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgQueue.getIns().getPrivateLatestMsg(self.getId(), toUserId);
                    }
                });
            }
        }

    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Either id falls back to -1 when unknown; onMessage ignores replies owned by -1.
                long id = -1;
                if (toUser != null) {
                    id = toUser.getId();
                }

                UserInfo userInfo = RTLive.getIns().getSelf();
                long uid = -1;
                if (userInfo != null) {
                    uid = userInfo.getId();
                }
                MsgQueue.getIns().onPrivateMessageLoadMore(uid, id);
            }
        });
    }

    @Override
    public boolean isLvBottom() {
        // Reports the stored bottom flag from the base class rather than measuring the list's
        // scroll position.
        return getLvBottom();
    }

    @Override
    public long getToUserId() {
        // Returns -1 when no chat is open, which matches the sentinel rejected in onMessage.
        if (toUser != null) {
            return toUser.getId();
        }
        return -1;
    }

    public int getChatMode() {
        // Delegates to chatImpl without a null check, so chatImpl must already be set.
        return chatImpl.getChatMode();
    }

    public void setPrivateInputHolder(PadPrivateInputHolder padPrivateInputHolder) {
        this.padPrivateInputHolder = padPrivateInputHolder;
    }

    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long id = -1;
                if (toUser != null) {
                    id = toUser.getId();
                }

                UserInfo userInfo = RTLive.getIns().getSelf();
                long uid = -1;
                if (userInfo != null) {
                    uid = userInfo.getId();
                }
                MsgQueue.getIns().onPrivateMessageFresh(uid, id);
            }
        });
    }

    public void setToUser(UserInfo userInfo) {
        // A null user is ignored, leaving any current chat open.
        if (userInfo == null) {
            return;
        }
        RTLive.getIns().setOnUserLeaveListener(this);


        toUser = userInfo;
        if (tvTitle != null && toUser != null) {
            // The initial title style depends on whether RTLive currently knows the user: unknown
            // means offline.
            UserInfo userInfo1 = RTLive.getIns().getUserById(toUser.getId());
            if (userInfo1 == null) {
                offlineTitle();
            } else {
                onlineTitle();
            }
        }
        // Clears the previous conversation immediately; the real history arrives later through
        // refreshMsg.
        notifyData(new ArrayList<AbsChatMessage>());

        setLvBottom(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reads toUser when the task runs, not when it was queued, so a close() in between
                // makes the null check skip the request.
                final UserInfo self = RTLive.getIns().getSelf();
                if (self != null && toUser != null) {
                    MsgQueue.getIns().getPrivateLatestMsg(self.getId(), toUser.getId());
                }
            }
        });

    }

    private void close() {
        // Resets MsgQueue's target list and unregisters the join/leave listener before clearing
        // toUser. padPrivateInputHolder must have been set through setPrivateInputHolder.
        MsgQueue.getIns().resetToUserList();
        RTLive.getIns().setOnUserLeaveListener(null);
        toUser = null;
        padPrivateInputHolder.hide();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.private_chat_close) {
            close();
        }
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> absChatMessages, boolean privateLatest, long id) {
        // The three callbacks differ only in the operate code they hand to the base message
        // handler.
        refreshMsg(30000, absChatMessages, privateLatest, id);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> absChatMessages, boolean privateLatest, long id) {
        refreshMsg(30002, absChatMessages, privateLatest, id);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> absChatMessages, boolean privateLatest, long id) {
        refreshMsg(30003, absChatMessages, privateLatest, id);
    }

    /**
     * Packs the list into obj, plus the latest flag and owner id into the bundle, which onMessage
     * reads back under the same keys. It also hides the emoji panel and keyboard whenever results
     * arrive.
     */
    private void refreshMsg(int operate, List<AbsChatMessage> absChatMessages, boolean privateLatest, long id) {
        Message message = new Message();
        message.obj = absChatMessages;
        message.what = operate;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", privateLatest);
        bundle.putLong("OWNERID", id);
        message.setData(bundle);
        sendMessage(message);

        if (padPrivateInputHolder != null) {
            padPrivateInputHolder.hideEmotionAndKeyBoard();
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PrivateChatAdapter privateChatAdapter = (PrivateChatAdapter) adapter;
        // The list position is reduced by one before indexing the adapter, so the adapter item at
        // position-1 is the one pressed.
        PrivateMessage privateMessage = (PrivateMessage) privateChatAdapter.getItem(position - 1);

        String text = privateMessage.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // HTML entities and tags are rendered away first; a leftover literal span wrapper is then
        // cut off the plain text.
        String orig = Html.fromHtml(text).toString();
        int len = "<span>".length();


        String cpStr = orig;
        if (orig.startsWith("<span>") && orig.endsWith("</span>")) {
            // The closing tag is one character longer than the opening one. For example,
            // "<span>hi</span>" has length 15, so substring(6, 8) leaves "hi".
            cpStr = orig.substring(len, orig.length() - (len + 1));
        }
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo != null) {
            // The popup is anchored to whichever content view the row shows: the self side when
            // the sender id matches the local user, otherwise the other side.
            View cpView = view.findViewById(userInfo.getId() == privateMessage.getSendUserId() ? R.id.private_chat_me_content_tv
                    : R.id.private_chat_to_content_tv);
            showCopyPopupWindow(cpView, false, nowRawX, nowRawY, cpStr);
        }
        // Returns false, so the event is not reported as consumed even when the popup is shown.
        return false;
    }

    private class PrivateChatAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(getContext()).inflate(R.layout.gl_private_chat_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View convertView) {
            return new PrivateChatViewHolder(convertView);
        }

        /**
         * Each row inflates both a self layout and an other-user layout; initValue makes exactly
         * one of them visible per message.
         */
        private class PrivateChatViewHolder extends AbstractViewHolder {
            private TextView tvChatToName;
            private TextView tvChatToTime;
            private MyTextViewEx tvChatToContent;
            private LinearLayout lyChatTo;
            private TextView tvChatMeName;
            private TextView tvChatMeTime;
            private MyTextViewEx tvChatMeContent;
            private LinearLayout lyChatMe;

            public PrivateChatViewHolder(View convertView) {
                super(convertView);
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

            }

            @Override
            public void initValue(int position) {
                Object obj = getItem(position);
                // Items that are not PrivateMessage instances are skipped and the row keeps
                // whatever it showed before.
                if (!(obj instanceof PrivateMessage)) {
                    return;
                }
                PrivateMessage privateMessage = (PrivateMessage) getItem(position);
                // Message time is in milliseconds and is reduced to seconds of the day. For
                // example, 3600000 ms gives 3600 s: the hour is (1 + 8) % 24 = 9, and minute and
                // second are 0, so "09:00:00".
                long time = privateMessage.getTime() / 1000;
                // hour shown at a fixed UTC+8 offset
                long hour = (time / 60 / 60 % 24 + 8) % 24;
                long minute = time / 60 % 60;
                long second = time % 60;
                String timeStr = String.format("%02d", hour)
                        + ":" + String.format("%02d", minute)
                        + ":" + String.format("%02d", second);

                UserInfo userInfo = RTLive.getIns().getSelf();
                // With no known local user, nothing is bound, since sender ownership cannot be
                // decided.
                if (userInfo != null) {
                    if (userInfo.getId() == privateMessage.getSendUserId()) {
                        lyChatMe.setVisibility(View.VISIBLE);
                        lyChatTo.setVisibility(View.GONE);
                        tvChatMeName.setText(R.string.gl_chat_me);
                        tvChatMeTime.setText(timeStr);
                        tvChatMeContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                    } else {
                        lyChatMe.setVisibility(View.GONE);
                        lyChatTo.setVisibility(View.VISIBLE);
                        // Other users' names are passed through filterNickName, while the self row
                        // uses a fixed string resource.
                        tvChatToName.setText(GenseeUtils.filterNickName(privateMessage.getSendUserName()));
                        tvChatToTime.setText(timeStr);
                        tvChatToContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(int operate, Object object, Bundle data) {
        // Drops results for any other conversation, or with an unknown owner, so replies arriving
        // after a user switch or close never reach the list.
        long ownerId = data.getLong("OWNERID");
        if (toUser == null || ownerId == -1 || toUser.getId() != ownerId) {
            return;
        }

        super.onMessage(operate, object, data);
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
        // The title only changes for join or leave events of the current chat partner. The change
        // is deferred through post instead of touching the view inside the callback.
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
            // The offline title appends a resource suffix to the filtered name and uses its own
            // color and pixel size. onlineTitle instead formats the name into a template with the
            // normal style.
            String title = GenseeUtils.filterNickName(toUser.getName()) + getContext().getResources().getString(R.string.gl_user_offline);
            tvTitle.setText(title);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.gl_private_chat_offline_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_offline_text));

        }
    }

    private void onlineTitle() {
        if (tvTitle != null && toUser != null) {
            String title = String.format(getString(R.string.gl_chat_to_user_tip), GenseeUtils.filterNickName(toUser.getName()));
            tvTitle.setText(title);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.gl_private_chat_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_text));

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-relative, not list-relative. Returning false leaves the event
        // unconsumed, so scrolling and long-press detection still work.
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }
}
