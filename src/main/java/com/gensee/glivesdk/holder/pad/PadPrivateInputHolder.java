/*
 * Runs the private-chat input bar shown inside a PadPrivateDialog on the pad receiver screen.
 * initComp builds a PadPrivateChatHolder for the chat partner given as data, and that holder
 * serves both as the message list and as the bottom listener consulted for incoming messages. Size
 * changes of the root ResizeLayout drive keyBoradStatus, which, with the avatar button's selected
 * flag, decides whether the soft keyboard or the emotion panel is shown and how tall the chat list
 * is. Sending is throttled and blocked while reconnecting. Short tips appear in a bottom bar that
 * hides itself after a delay.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.PadPrivateDialog;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description 私聊输入 pad
 */

public class PadPrivateInputHolder extends BaseHolder implements GridViewAvatarAdapter.SelectAvatarInterface, ChatImpl.OnChatModeChangeListener, ResizeLayout.OnResizeListener, ChatImpl.OnMsgBottomListener {

    protected ChatEditText edtChat;
    protected ImageView ivAvatar;
    protected TextView tvSend;
    protected TextView tvChatTip;
    protected LinearLayout lyChat;
    private EmotionHolder emotionHolder;
    protected ImageView ivSelectSelf;
    private InputMethodManager inputMethodManager;
    /**
     * Holds KEYBOARD_SHOW or KEYBOARD_HIDE. Only OnResize writes it, and only on a transition;
     * selectAvatar reads it to decide whether it must swap panels itself.
     */
    protected int keyBoradStatus = 0;
    private int mVisibleHeight;
    protected static final int KEYBOARD_SHOW = 1;
    protected static final int KEYBOARD_HIDE = 0;
    private View sv_bottom;
    private View sv_top;
    private PadPrivateChatHolder padPrivateChatHolder;
    private UserInfo userInfo;
    private InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener;
    private View pad_private_chat_ly_ll;
    private PadPrivateDialog mDialog;

    /**
     * The dialog is kept for two jobs: measuring the visible height in setListViewShortHeight and
     * dismissing it in hideDialog.
     */
    public PadPrivateInputHolder(View rootView, Object data, PadPrivateDialog dialog) {
        super(rootView, data);
        this.mDialog = dialog;
    }

    @Override
    protected void initData(Object data) {
        // The data must be the UserInfo of the chat partner (or null); any other type throws
        // ClassCastException here.
        userInfo = (UserInfo) data;
    }

    @Override
    protected void initComp(Object data) {
        // The chat holder is created only once. The context must be a PadReceiverActivity, because
        // its ChatImpl is fetched through a cast.
        if (padPrivateChatHolder == null) {
            padPrivateChatHolder = new PadPrivateChatHolder(findViewById(R.id.pad_private_chat_ly),((PadReceiverActivity) getContext()).getChatImpl());
        }
        // If initComp runs again, the existing holder is re-pointed at the current userInfo rather
        // than rebuilt.
        padPrivateChatHolder.setToUser(userInfo);
        padPrivateChatHolder.setPrivateInputHolder(this);
        setOnPrivateChatBottomListener(padPrivateChatHolder);
        if (null != rootView && rootView instanceof ResizeLayout) {
            ((ResizeLayout) rootView).setOnResizeListener(this);
        }
        ivSelectSelf = (ImageView) findViewById(R.id.chat_bottom_self_iv);
        // The self-selection icon has no use in private chat, so it is hidden.
        ivSelectSelf.setVisibility(View.GONE);
        edtChat = (ChatEditText) findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        edtChat.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's selected look follows whether any text is present: typing "a"
                // selects it, and clearing the field deselects it.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivAvatar = (ImageView) findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);

        lyChat = (LinearLayout) findViewById(R.id.chat_ly);
        tvChatTip = (TextView) findViewById(R.id.chat_tip_tv);

        tvSend = (TextView) findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);

        sv_bottom = findViewById(R.id.sv_bottom);
        sv_top = findViewById(R.id.sv_top);
        pad_private_chat_ly_ll = findViewById(R.id.pad_private_chat_ly_ll);
        initAvatar(rootView);
        lyMsgBottom = (LinearLayout) findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = (TextView) findViewById(R.id.msg_bottom_tv);
    }

    protected void initAvatar(View rootView) {
        if (emotionHolder == null) {
            // The emotion panel is built once, with this holder as the callback that receives
            // chosen emotions through selectAvatar.
            emotionHolder = new EmotionHolder(rootView.findViewById(R.id.viewpageexpressionlinear), this, 9);
        }
    }

    @Override
    public void OnResize(int nWidth, int nHeight) {
        // A layout taller than wide counts as the keyboard being up. For example, 800x1200 sets
        // SHOW, while 1200x800 or a square sets HIDE. Repeated resizes in the same state do
        // nothing. The state is also stored as a Boolean tag on lyChat.
        if (nWidth < nHeight) {
            if (keyBoradStatus != KEYBOARD_SHOW) {
                keyBoradStatus = KEYBOARD_SHOW;
                lyChat.setTag(true);
                chatLyBg();
                keyBoardShow(true);
            }
        } else {
            if (keyBoradStatus != KEYBOARD_HIDE) {
                keyBoradStatus = KEYBOARD_HIDE;
                lyChat.setTag(false);
                chatLyBg();
                keyBoardShow(false);
            }
        }
    }
    @Override
    public void onPrivateMsg(final UserInfo fromUser) {
        if (fromUser == null) {
            return;
        }
        // tmpToUser is assigned on the holder's handler rather than on the calling thread.
        post(new Runnable() {
            @Override
            public void run() {
                tmpToUser = fromUser;
            }
        });
        if (onPrivateChatBottomListener != null) {
            // A tip is shown if the sender differs from the current partner, the queue's latest
            // message isn't private, or the list isn't scrolled to the bottom. For example,
            // partner id 5 and sender 7 gives a tip. Removing pending messages first keeps at most
            // one tip queued.
            if (onPrivateChatBottomListener.getToUserId() != fromUser.getId() || !MsgQueue.getIns().isPrivateLatest() || !onPrivateChatBottomListener.isLvBottom()) {
                removeMessages(0x9c41);//40001
                sendMessage(0x9c41, fromUser);//40001
            }
        }
    }


    public void showKeyBoard() {
        edtChat.setFocusable(true);
        edtChat.setFocusableInTouchMode(true);
        edtChat.requestFocus();
        if (null == inputMethodManager) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Toggling is delayed 100 ms so the focus request can take effect first. It runs on the
        // Timer's own thread, and the timer cancels itself after one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                inputMethodManager.toggleSoftInputFromWindow(edtChat.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        // The InputMethodManager is fetched lazily, and the keyboard is hidden through the edit
        // field's window token.
        if (null == inputMethodManager && null == inputMethodManager) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(edtChat.getWindowToken(), 0);
    }

    @Override
    public void selectAvatar(String key, Drawable drawable) {
        edtChat.insertAvatar(key, 0);
    }

    @Override
    public void onChatMode(int nChatMode) {

    }
    @Override
    public void onChatModeChage(final int nChatMode) {
        post(new Runnable() {

            @Override
            public void run() {
                // 0 disables input and 1 enables it; any other mode leaves the input unchanged.
                switch (nChatMode) {
                    case 0:
                        chatEnable(false);
                        break;
                    case 1:
                        chatEnable(true);
                        break;
                }
            }
        });
    }

    protected void keyBoardShow(boolean isShow) {
        // On keyboard close, a bar with no emotion selected gets sv_bottom back and the list
        // returns to normal height. If the emotion button is selected, the keyboard was closed to
        // make room for the panel, so the panel is shown after 150 ms.
        if (!isShow) {
            if (!ivAvatar.isSelected()) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        sv_bottom.setVisibility(View.VISIBLE);
                        setListViewNormalHeight();
                    }
                });
            } else {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sv_bottom.setVisibility(View.GONE);
                        setListViewNormalHeight();
                        emotionHolder.show(true);
                    }
                }, 150);
            }

        } else {
            // On keyboard open, the layout is left alone while the emotion button is selected.
            // Otherwise the list is shortened 50 ms later, once the views have laid out.
            if (ivAvatar.isSelected()) {
                return;
            }
            //view 需要加载一会
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    setListViewShortHeight();
                    sv_bottom.setVisibility(View.GONE);
                }
            }, 50);
        }
    }

    /**
     * 启用或禁用聊天输入
     */
    protected void chatEnable(boolean enable) {
        // lyChat is enabled before chatLyBg runs because that method picks the background from
        // isEnabled.
        edtChat.setVisibility(enable ? View.VISIBLE : View.GONE);
        tvSend.setEnabled(enable);
        lyChat.setEnabled(enable);
        ivAvatar.setEnabled(enable);
        tvChatTip.setVisibility(enable ? View.GONE : View.VISIBLE);
        chatLyBg();
        // Disabling also resets the emotion button, closes the panel and hides the keyboard, so no
        // input surface stays open.
        if (!enable) {
            tvChatTip.setText(R.string.gl_chat_unenable);
            ivAvatar.setSelected(false);
            emotionPanel(false);
            hideKeyBoard();
        }
    }

    private void chatLyBg() {
        lyChat.setBackgroundResource(lyChat.isEnabled() ? R.drawable.pad_chat_input_bg : R.drawable.chat_input_bg_unable);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_send_tv) {
            send();
        } else if (v.getId() == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {
            emotionPanel(false);
        }
    }

    /**
     * 展示隐藏表情选择面板
     */
    protected void emotionPanel(boolean isShow) {
        // sv_bottom and the emotion panel are kept mutually exclusive: showing one hides the
        // other.
        sv_bottom.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emotionHolder.show(isShow);
        if (!isShow) {
            ivAvatar.setSelected(false);
        }
    }


    protected void selectAvatar() {

        // The selected state means the emotion panel is wanted; unselected means the keyboard is
        // wanted.
        ivAvatar.setSelected(!ivAvatar.isSelected());

        if (ivAvatar.isSelected()) {
            // 显示表情面板
            hideKeyBoard();
        } else {
            // 显示软键盘，需要先让输入框获取焦点
            showKeyBoard();
        }

        // 如果软键盘被弹起，会影响表情面板显示，需要延迟显示
        if (keyBoradStatus == KEYBOARD_HIDE) {
            // With the keyboard already hidden, no resize will arrive to trigger keyBoardShow, so
            // the panel swap is done here after 150 ms. With the keyboard up, OnResize handles it
            // instead.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    sv_bottom.setVisibility(ivAvatar.isSelected() ? View.GONE : View.VISIBLE);
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150);
        }
    }


    protected void send() {

        String gsMessage = edtChat.getRichText();

        // Empty rich text returns silently with no tip.
        if ("".equals(gsMessage)) {
            return;
        }
        if (RTLive.getIns().isReconnecting()) {
            showMsgBottom(getString(R.string.gl_net_have_disconnect_tip));
        } else {
            long tmpTime = Calendar.getInstance().getTimeInMillis();
            // Sends are throttled to one per 2 seconds. For example, with the last send at 10000
            // ms, a try at 11500 gives a 1500 ms gap and shows a tip, while 12001 sends.
            // chatPreTime starts at 0 and moves only on a successful send, so the first send
            // always passes.
            if (tmpTime - chatPreTime > 2000) {
                send(edtChat.getChatText().toString(), gsMessage);
                chatPreTime = tmpTime;
            } else {
                showMsgBottom(getString(R.string.gl_chat_quickly));
            }
        }
    }


    /**
     * Returns true, after showing a tip, when the chat holder reports mode 0; otherwise returns
     * false without side effects.
     */
    protected boolean processPublicChatDisable() {
        if (padPrivateChatHolder != null && padPrivateChatHolder.getChatMode() == 0) {
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }
    protected void send(String txt, String gsMessage) {
        // After handing the message to the chat holder, the bar is reset, which also clears the
        // text field.
        padPrivateChatHolder.sendPrivateMsg(txt, gsMessage);
        hideEmotionAndKeyBoard();
    }

    protected LinearLayout lyMsgBottom;
    protected TextView tvMsgBottom;

    private long chatPreTime = 0;

    private UserInfo tmpToUser;
    private static final int BOTTOM_TIP_LENGHT = 3000;
    /**
     * Hides the tip bar; showMsgBottom schedules it.
     */
    private Runnable msgBottomRunnable = new Runnable() {

        @Override
        public void run() {
            lyMsgBottom.setVisibility(View.GONE);
        }
    };

    protected void showMsgBottom(String msg) {
        if (lyMsgBottom.getVisibility() != View.VISIBLE) {
            lyMsgBottom.setVisibility(View.VISIBLE);
        }
        tvMsgBottom.setText(msg);
        if (msgBottomRunnable != null) {
            // Cancelling the pending hide before reposting restarts the 3-second window. A tip
            // that replaces another after 2 s therefore stays a full 3 s.
            removeCallbacks(msgBottomRunnable);
            postDelayed(msgBottomRunnable, BOTTOM_TIP_LENGHT);
        }
    }


    public void hide() {
        hideEmotionAndKeyBoard();
        hideDialog();
    }

    public void hideEmotionAndKeyBoard() {
        // Resetting is posted, so the text is cleared and the keyboard hidden on the handler,
        // after the current call returns.
        post(new Runnable() {

            @Override
            public void run() {
                ivAvatar.setSelected(false);
                sv_bottom.setVisibility(View.VISIBLE);
                emotionHolder.show(false);
                edtChat.setText("");
                hideKeyBoard();
            }
        });
    }

    private void hideDialog() {
        // Panel and keyboard are reset only when the dialog is actually showing.
        if (null != mDialog && mDialog.isShowing()) {
            hideKeyBoard();
            emotionPanel(false);
            mDialog.dismiss();
        }
    }


    @Override
    public void onMessage(int what, Object object, Bundle data) {
        // 0x9c41 is the code queued by onPrivateMsg, and its object is the sending UserInfo, whose
        // filtered nickname fills the tip.
        super.onMessage(what, object, data);
        if (0X9c41 == what) {//40001
            if (object == null) {
                return;
            }
            UserInfo userInfo = (UserInfo) object;
            showMsgBottom(String.format(getString(R.string.gl_chat_bottom_private_tip), GenseeUtils.filterNickName(userInfo.getName())));
        }
    }

    public void setListViewShortHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pad_private_chat_ly_ll.getLayoutParams();
        // The short height is the dialog decor's visible height minus the status bar and the
        // tip-bar dimension. For example, 1200 − 50 − 100 gives 1050 px. The context must be an
        // Activity for the status-bar call.
        layoutParams.height = GenseeUtils.getWindowVisibleHeight(mDialog.getWindow().getDecorView()) - GenseeUtils.getStatusBarHeight((Activity) getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.gl_msg_bottom_ly);
        pad_private_chat_ly_ll.setLayoutParams(layoutParams);
    }

    public void setListViewNormalHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pad_private_chat_ly_ll.getLayoutParams();
        // The normal height is a fixed dimension, independent of the window size.
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_private_chat_height);
        pad_private_chat_ly_ll.setLayoutParams(layoutParams);
    }

    /**
     * This listener is the only one onPrivateMsg consults; if it is null, no incoming-message tips
     * are shown.
     */
    public void setOnPrivateChatBottomListener(InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener) {
        this.onPrivateChatBottomListener = onPrivateChatBottomListener;
    }

}
