/*
 * Runs the bottom input bar. initComp finds the views and wires clicks, text changes and resize
 * events to this holder. send checks and clears the typed text, then passes it to the listener
 * that matches nCurSelectIndex, and selectSelf flips the "only mine" filter. Chat-mode,
 * Q&A-enable, private-message and Q&A-reply callbacks are posted before they touch views, so they
 * act on whichever tab is current when they run. Private-message and reply tips wait in fields
 * until a matching tab shows them through showMsgBottom. Resize events track the keyboard, which
 * together with the reward setting decides whether the send or the reward button shows.
 */
package com.gensee.glivesdk.holder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;

import java.util.Calendar;

/**
 * 聊天/问答输入栏的基类。nCurSelectIndex 表示输入栏当前服务的页签：0 公聊，1 私聊，2 问答，
 * 3 文档，4 简介/用户。发送的文字交给对应页签的监听者。
 */
public abstract class InputBottomHolder extends BaseHolder implements ResizeLayout.OnResizeListener,
        ChatImpl.OnMsgBottomListener, QaImpl.OnQaMsgBottomListener {

    /**
     * Implemented by the public chat tab: it receives the text sent while index 0 is current, and
     * the chat "only mine" toggle from selectSelf.
     */
    public interface OnPublicChatBottomListener {
        int getChatMode();

        void querySelfMsg(boolean isSelf);

        void sendPublicMsg(String text, String rich);
    }

    /**
     * onPrivateMsg uses getToUserId and isLvBottom to skip a tip when the conversation with that
     * sender is already open and scrolled to its end.
     */
    public interface OnPrivateChatBottomListener {
        void sendPrivateMsg(String text, String rich);

        long getToUserId();

        boolean isLvBottom();
    }

    /**
     * sendQaMsg receives only the plain text; the rich form of a question is not passed on.
     */
    public interface OnQaBottomListener {
        void sendQaMsg(String text);

        void querySelfMsg(boolean isSelf);

        boolean isLvBottom();

        boolean isSelfLvBottom();
    }

    /**
     * Keyboard states are compared in OnResize and kept in keyBoradStatus.
     */
    protected static final int KEYBOARD_HIDE = 0;
    protected static final int KEYBOARD_SHOW = 1;
    /**
     * Time in milliseconds that a tip from showMsgBottom stays up, that is 3 s.
     */
    private static final int BOTTOM_TIP_LENGHT = 3000;

    protected ChatEditText edtChat;
    protected ImageView ivAvatar;
    protected ImageView ivSelectSelf;
    protected TextView tvSend;
    protected TextView tvChatTip;
    protected LinearLayout lyChat;
    protected LinearLayout lyMsgBottom;
    protected TextView tvMsgBottom;
    protected View lyBottomTop;
    protected View praiseSendView;
    protected TextView tvTmpZanWeiFu;
    protected View chatRewardIv;
    /**
     * Starts at 0, the public chat tab, until setCurSelectIndex is called.
     */
    protected int nCurSelectIndex;
    /**
     * Starts as KEYBOARD_HIDE (0) and changes only in OnResize.
     */
    protected int keyBoradStatus;

    protected OnPublicChatBottomListener onPublicChatBottomListener;
    protected OnPrivateChatBottomListener onPrivateChatBottomListener;
    protected OnQaBottomListener onQaBottomListener;

    /**
     * Time in milliseconds of the last accepted send. It starts at 0, so the first send passes the
     * 2 s check.
     */
    private long chatPreTime;
    /**
     * Separate "only mine" choices for chat and for Q&A; setCurSelectIndex puts the matching one
     * back on the icon.
     */
    private boolean bChatSelf;
    private boolean bQaSelf;
    /**
     * Sender of a private message whose tip is still pending; it is cleared once the tip shows.
     */
    private UserInfo tmpToUser;
    /**
     * Answerer whose reply tip is still pending; it is cleared once the tip shows.
     */
    private String tmpQaAnswerer;
    /**
     * Created once and reused, so removeCallbacks can cancel the hide that is already scheduled.
     */
    private Runnable msgBottomRunnable;

    public InputBottomHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {
    }

    public void setOnPublicChatBottomListener(OnPublicChatBottomListener listener) {
        this.onPublicChatBottomListener = listener;
    }

    public void setOnPrivateChatBottomListener(OnPrivateChatBottomListener listener) {
        this.onPrivateChatBottomListener = listener;
    }

    public void setOnQaBottomListener(OnQaBottomListener listener) {
        this.onQaBottomListener = listener;
    }

    @Override
    protected void initComp(Object value) {
        // Keyboard changes are only detected when the root is a ResizeLayout; otherwise
        // keyBoradStatus stays at KEYBOARD_HIDE.
        if (rootView instanceof ResizeLayout) {
            ((ResizeLayout) rootView).setOnResizeListener(this);
        }
        ivSelectSelf = (ImageView) findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setOnClickListener(this);
        edtChat = (ChatEditText) findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        // The watcher reads tvSend, which is assigned further down; within initComp no text is set
        // before then.
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button looks selected only while the box holds text.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvChatTip = (TextView) findViewById(R.id.chat_tip_tv);
        ivAvatar = (ImageView) findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);
        lyChat = (LinearLayout) findViewById(R.id.chat_ly);
        tvSend = (TextView) findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);
        lyMsgBottom = (LinearLayout) findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = (TextView) findViewById(R.id.msg_bottom_tv);
        lyBottomTop = findViewById(R.id.input_bottom_top_ly);
        praiseSendView = findViewById(R.id.praise_send_ly);
        // Called last, so the hook can use every view found above.
        initAvatar(rootView);
    }

    /**
     * Builds the emotion panel inside the given view.
     */
    protected void initAvatar(View view) {
    }

    /**
     * Does nothing in the base class; chatEnable calls it with false to close the panel.
     */
    protected void emotionPanel(boolean show) {
    }

    /**
     * The base class returns false, so only the keyboard decides in changeSendBtnsVisibility.
     */
    protected boolean isShowEmotionHolder() {
        return false;
    }

    /**
     * True, after a notice, when public chat is closed and the text must not go out.
     */
    protected boolean processPublicChatDisable() {
        // The base version never blocks a send.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the edit box and the avatar are also routed here by initComp, but this base
        // version does nothing with them.
        int id = v.getId();
        if (id == R.id.chat_send_tv) {
            send();
        } else if (id == R.id.chat_bottom_self_iv) {
            selectSelf();
        }
    }

    /**
     * Toggles "only mine" for the current tab; chat and Q&A keep their own choice.
     */
    private void selectSelf() {
        // The new state is the opposite of what the icon shows now.
        boolean self = !ivSelectSelf.isSelected();
        ivSelectSelf.setSelected(self);
        // Index 2 (Q&A) keeps its own flag. Every other index shares the chat flag and reports to
        // the public chat listener.
        if (nCurSelectIndex == 2) {
            bQaSelf = self;
            if (onQaBottomListener != null) {
                onQaBottomListener.querySelfMsg(self);
            }
        } else {
            bChatSelf = self;
            if (onPublicChatBottomListener != null) {
                onPublicChatBottomListener.querySelfMsg(self);
            }
        }
    }

    /**
     * Reads the icon, which setCurSelectIndex resets for each tab.
     */
    public boolean isSelfSelected() {
        return ivSelectSelf.isSelected();
    }

    /**
     * The chat, private chat and Q&A tabs (0 to 2) type here, so the bar shows for them only.
     */
    public void setCurSelectIndex(int index) {
        nCurSelectIndex = index;
        if (index <= 2) {
            show(true);
        } else {
            show(false);
        }
        // Puts back the remembered choice for Q&A or for chat.
        ivSelectSelf.setSelected(index == 2 ? bQaSelf : bChatSelf);
        // The toggle is offered on the public chat and Q&A tabs only.
        ivSelectSelf.setVisibility(index == 0 || index == 2 ? View.VISIBLE : View.GONE);
        // Any tip is hidden on a tab switch; the hide already scheduled by showMsgBottom still
        // runs later.
        if (lyMsgBottom != null) {
            lyMsgBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the typed text at most once every 2 s, not while reconnecting, and not to a closed
     * public chat. The box is emptied after a send.
     */
    protected void send() {
        // Empty rich text makes the call return with no tip and nothing sent.
        String rich = edtChat.getRichText();
        if (TextUtils.isEmpty(rich)) {
            return;
        }
        // While reconnecting, a tip shows and the text stays in the box.
        if (RTLive.getIns().isReconnecting()) {
            showMsgBottom(getString(R.string.gl_net_have_disconnect_tip));
            return;
        }
        // Only the public chat tab consults the closed-chat hook.
        if (nCurSelectIndex == 0 && processPublicChatDisable()) {
            return;
        }
        long now = Calendar.getInstance().getTimeInMillis();
        // The limit is 2 s. With the last send at 10000 ms, a try at 11500 gives 1500, which is at
        // most 2000, so it is refused. A try at 12001 passes. A refused try does not move
        // chatPreTime.
        if (now - chatPreTime <= 2000) {
            showMsgBottom(getString(R.string.gl_chat_quickly));
            return;
        }
        chatPreTime = now;
        // Plain text comes from getChatText; the rich form was read above.
        send(edtChat.getChatText().toString(), rich);
        // The box is cleared even when no listener matches the current tab.
        edtChat.setText("");
    }

    /**
     * On tabs 3 and 4, or when the matching listener is null, the text is dropped without notice.
     */
    protected void send(String text, String rich) {
        if (nCurSelectIndex == 0 && onPublicChatBottomListener != null) {
            onPublicChatBottomListener.sendPublicMsg(text, rich);
        } else if (nCurSelectIndex == 1 && onPrivateChatBottomListener != null) {
            onPrivateChatBottomListener.sendPrivateMsg(text, rich);
        } else if (nCurSelectIndex == 2 && onQaBottomListener != null) {
            onQaBottomListener.sendQaMsg(text);
        }
    }

    public void insertValue(String value) {
        edtChat.insertAvatar(value, 0);
    }

    public void showKeyBoard() {
        GenseeUtils.showSoftInput(edtChat, 0);
    }

    public void hideKeyBoard() {
        GenseeUtils.hideSoftInputmethod(edtChat, null);
    }

    /**
     * The base version only hides the keyboard.
     */
    public void hide() {
        hideKeyBoard();
    }

    @Override
    public void onStop() {
        hide();
    }

    @Override
    public void OnResize(int h, int oldh) {
        // As in the other input views: narrower than tall means the keyboard is up.
        int status = h < oldh ? KEYBOARD_SHOW : KEYBOARD_HIDE;
        // Only a change of state calls keyBoardShow. A height going from 1200 to 700 means
        // KEYBOARD_SHOW; going back from 700 to 1200, or staying equal, means KEYBOARD_HIDE.
        if (keyBoradStatus != status) {
            keyBoradStatus = status;
            keyBoardShow(status == KEYBOARD_SHOW);
        }
    }

    /**
     * The base version only refreshes the send and reward buttons.
     */
    protected void keyBoardShow(boolean isShow) {
        changeSendBtnsVisibility();
    }

    /**
     * While typing (keyboard or emotion panel up) the send button shows; otherwise the reward
     * button takes its place when rewards are on.
     */
    protected void changeSendBtnsVisibility() {
        // Typing means the keyboard is up or the emotion panel is showing.
        boolean input = keyBoradStatus == KEYBOARD_SHOW || isShowEmotionHolder();
        // chatRewardIv is not set in this class. While it is null, reward is false and the send
        // button always shows.
        boolean reward = !input && chatRewardIv != null && RTLive.getIns().isDashangEnable();
        if (chatRewardIv != null) {
            chatRewardIv.setVisibility(reward ? View.VISIBLE : View.GONE);
        }
        // Send and reward are exclusive: exactly one of them is visible.
        tvSend.setVisibility(reward ? View.GONE : View.VISIBLE);
    }

    /**
     * Reward and praise buttons follow the room's settings (praise only in a training site).
     */
    public void setChatRewardBtnVisibility() {
        changeSendBtnsVisibility();
        // Praise needs both the site's praise setting and a training site; the same visibility
        // goes to both praise views.
        int praise = RTRelated.rtRelated.onRtGetPraiseSiteEnable() && RTLive.getIns().isSiteTraining() ? View.VISIBLE : View.GONE;
        if (praiseSendView != null) {
            praiseSendView.setVisibility(praise);
        }
        if (tvTmpZanWeiFu != null) {
            tvTmpZanWeiFu.setVisibility(praise);
        }
    }

    /**
     * Enabling hides the tip but leaves the avatar unselected. Disabling also closes the emotion
     * panel and the keyboard.
     */
    protected void chatEnable(boolean enable) {
        edtChat.setVisibility(enable ? View.VISIBLE : View.GONE);
        tvSend.setEnabled(enable);
        lyChat.setEnabled(enable);
        ivAvatar.setEnabled(enable);
        tvChatTip.setVisibility(enable ? View.GONE : View.VISIBLE);
        if (!enable) {
            tvChatTip.setText(R.string.gl_chat_unenable);
            ivAvatar.setSelected(false);
            emotionPanel(false);
            hideKeyBoard();
        }
    }

    /**
     * chatEnable with the pad's input background.
     */
    protected void padChatEnable(boolean enable) {
        chatEnable(enable);
        // The background is set after chatEnable has run.
        lyChat.setBackgroundResource(enable ? R.drawable.pad_chat_input_bg : R.drawable.chat_input_bg_unable);
    }

    /**
     * Only the box and the tip change; the send button and input area keep their enabled state.
     */
    public void showChatEdt() {
        edtChat.setVisibility(View.VISIBLE);
        tvChatTip.setVisibility(View.GONE);
    }

    /**
     * Chat tabs take the input back (public chat being closed is checked on send).
     */
    @Override
    public void onChatMode(int nChatMode) {
        // nChatMode is not read; the posted runnable re-enables input on chat tabs.
        post(new Runnable() {
            @Override
            public void run() {
                // The tab is checked when the runnable runs, not when the callback arrives; a Q&A
                // tab keeps its state.
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    chatEnable(true);
                }
            }
        });
    }

    @Override
    public void onQaEnable(final boolean bEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                // Q&A enable or disable applies only while the Q&A tab is current.
                if (nCurSelectIndex == 2) {
                    chatEnable(bEnable);
                }
            }
        });
    }

    /**
     * A private message shows a tip unless it is already in sight; a tip missed on another tab
     * shows when the chat tab comes back (onHistoryPrivateMsg).
     */
    @Override
    public void onPrivateMsg(final UserInfo sender) {
        // A null sender is ignored before anything is posted.
        if (sender == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // When the private tab is open with this sender and its list is at the bottom, the
                // message is already in sight. No tip is stored in that case.
                if (nCurSelectIndex == 1 && onPrivateChatBottomListener != null
                        && onPrivateChatBottomListener.getToUserId() == sender.getId()
                        && onPrivateChatBottomListener.isLvBottom()) {
                    return;
                }
                // Stored before the tab check so a later onHistoryPrivateMsg can show it; a newer
                // sender replaces an older pending one.
                tmpToUser = sender;
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    onHistoryPrivateMsg();
                }
            }
        });
    }

    /**
     * Shows a pending tip once and then clears it; it does nothing when none is pending.
     */
    public void onHistoryPrivateMsg() {
        if (tmpToUser != null) {
            showMsgBottom(String.format(getString(R.string.gl_chat_bottom_private_tip), GenseeUtils.filterNickName(tmpToUser.getName())));
            tmpToUser = null;
        }
    }

    @Override
    public void onQaReplaySelf(final String sAnswerer) {
        post(new Runnable() {
            @Override
            public void run() {
                // Always stored; a newer answerer replaces an older pending one.
                tmpQaAnswerer = sAnswerer;
                if (nCurSelectIndex == 2) {
                    onHistoryQaMsg();
                }
            }
        });
    }

    /**
     * Shows a pending reply tip once and then clears it; it does nothing when none is pending.
     */
    public void onHistoryQaMsg() {
        if (tmpQaAnswerer != null) {
            showMsgBottom(GenseeUtils.filterNickName(tmpQaAnswerer) + " " + getString(R.string.gl_qa_reply));
            tmpQaAnswerer = null;
        }
    }

    public void onlyMeMsg(String msg) {
        showMsgBottom(msg);
    }

    /**
     * Shows msg over the input bar for 3 s after the latest call.
     */
    protected void showMsgBottom(String msg) {
        // Without the tip layout, no tip is shown.
        if (lyMsgBottom == null) {
            return;
        }
        lyMsgBottom.setVisibility(View.VISIBLE);
        tvMsgBottom.setText(msg);
        if (msgBottomRunnable == null) {
            msgBottomRunnable = new Runnable() {
                @Override
                public void run() {
                    lyMsgBottom.setVisibility(View.GONE);
                }
            };
        }
        // Removing before posting makes the 3 s count from the latest call. A tip at 0 s and
        // another at 2 s stay up until 5 s.
        removeCallbacks(msgBottomRunnable);
        postDelayed(msgBottomRunnable, BOTTOM_TIP_LENGHT);
    }
}
