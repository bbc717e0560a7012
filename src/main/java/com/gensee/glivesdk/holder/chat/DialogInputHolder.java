/*
 * Runs the chat input that lives in a CustomInputDialog passed in as constructor data. It owns an
 * emoji panel (EmotionHolder), and the avatar button switches between the soft keyboard and that
 * panel. The dialog is dismissed when the keyboard closes while the panel is not chosen, or when a
 * touch ends on the top area. initComp takes the chat holder from the hosting live activity and
 * registers for chat-mode changes. send routes each message to that holder's sendPublicMsg.
 */
package com.gensee.glivesdk.holder.chat;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.pad.PadChatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;

public class DialogInputHolder extends InputBottomHolder implements GridViewAvatarAdapter.SelectAvatarInterface, ChatImpl.OnChatModeChangeListener {
    private EmotionHolder emotionHolder;
    /**
     * Taken from the constructor data. If that data is not a CustomInputDialog, the cast throws
     * ClassCastException.
     */
    private CustomInputDialog mDialog;
    private ChatHolder chatHolder;
    /**
     * Cleared by the first onStart, so the keyboard pops up automatically only once.
     */
    private boolean isFirst = true;

    public DialogInputHolder(View rootView, Object data) {
        super(rootView, data);
        mDialog = (CustomInputDialog) data;
    }

    /**
     * Closes the emoji panel first so the avatar button is deselected too. Does nothing when the
     * dialog is null or already hidden.
     */
    private void hideDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    @Override
    protected void emotionPanel(boolean bShow) {
        // Hiding the panel also deselects the avatar button, which keeps the button state matching
        // whether the panel is visible.
        emotionHolder.show(bShow);
        if (!bShow) {
            ivAvatar.setSelected(false);
        }
    }

    @Override
    public void hide() {
        ivAvatar.setSelected(false);
        emotionHolder.show(false);
        hideDialog();
        super.hide();
    }

    /**
     * Builds the panel only once. Pad hosts get 9 columns; elsewhere numColumns stays 0 and the
     * grid keeps its layout's column count.
     */
    @Override
    protected void initAvatar(View rootView) {
        if (null == emotionHolder) {
            if (getContext() instanceof PadReceiverActivity) {//pad 表情栏为9列。
                emotionHolder = new EmotionHolder(rootView.findViewById(R.id.viewpageexpressionlinear), this, 9);
            } else {
                emotionHolder = new EmotionHolder(rootView.findViewById(R.id.viewpageexpressionlinear), this);
            }
        }
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        // Releasing a touch on the top area dismisses the dialog. Returning false lets the event
        // continue to other handlers.
        lyBottomTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        hideDialog();
                        break;
                }
                return false;
            }
        });
        ivSelectSelf.setVisibility(View.GONE);

        // The context must be a BaseLiveActivity, or this cast throws.
        BaseLiveActivity baseLiveActivity = (BaseLiveActivity) getContext();
        if (baseLiveActivity instanceof LiveAcitivity) {
            chatHolder = ((LiveAcitivity) baseLiveActivity).getPublicChatHolder();
            ((LiveAcitivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            // For landscape and pad hosts, a mode of 0 returns at once. That skips the initial
            // mode apply and also the praiseSendView hiding below. Portrait and pure-video hosts
            // always apply the current mode.
            if (((LiveAcitivity) getContext()).getChatImpl().getChatMode() == 0) {
                return;
            }
            onChatModeChage(((LiveAcitivity) getContext()).getChatImpl().getChatMode());
        } else if (baseLiveActivity instanceof PortraitLiveActivity) {
            chatHolder = ((PortraitLiveActivity) baseLiveActivity).getPortraitChatHolder();
            ((PortraitLiveActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            onChatModeChage(((PortraitLiveActivity) getContext()).getChatImpl().getChatMode());
        } else if (baseLiveActivity instanceof PadReceiverActivity) {
            chatHolder = ((PadReceiverActivity) baseLiveActivity).getPadChatHolder();
            ((PadReceiverActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            if (((PadReceiverActivity) getContext()).getChatImpl().getChatMode() == 0) {
                return;
            }
            onChatModeChage(((PadReceiverActivity) getContext()).getChatImpl().getChatMode());
        } else if (baseLiveActivity instanceof PureVideoLiveActivity) {
            chatHolder = ((PureVideoLiveActivity) baseLiveActivity).getPureVideoChatHolder();
            ((PureVideoLiveActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            onChatModeChage(((PureVideoLiveActivity) getContext()).getChatImpl().getChatMode());
        }
        if (null != praiseSendView) {
            praiseSendView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isShowEmotionHolder() {
        return true;
    }

    @Override
    protected void keyBoardShow(boolean bShow) {
        super.keyBoardShow(bShow);
        if (!bShow) {
            if (ivAvatar.isSelected()) {
                // When the keyboard closes with the avatar selected, the emoji panel opens 150 ms
                // later. Otherwise the whole dialog is dismissed.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        emotionHolder.show(true);
                    }
                }, 150);
            } else {
                hideDialog();
            }
        }
    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        // Posted so the change runs through the holder's post. Input is toggled only when
        // nCurSelectIndex is 3: mode 0 disables it and mode 1 enables it. Any other mode or index
        // leaves it unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                if (nCurSelectIndex == 3) {
                    if (nChatMode == 0) {
                        chatEnable(false);
                    } else if (nChatMode == 1) {
                        chatEnable(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {
            emotionPanel(false);
        }
    }

    /**
     * Shows the soft keyboard for edtChat only on the first call; later calls do nothing.
     */
    public void onStart() {
        if (isFirst) {
            GenseeUtils.showSoftInput(edtChat, 0);
            isFirst = false;
        }
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Blocks sending, and shows a notice, only when the holder is a PublicChatHolder in mode
        // 0. Every other holder type passes.
        if (chatHolder instanceof PublicChatHolder && ((PublicChatHolder) chatHolder).getChatMode() == 0) {
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    /**
     * Toggles the avatar button: selecting it hides the keyboard, and deselecting it shows the
     * keyboard again.
     */
    protected void selectAvatar() {
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }

        // While keyBoradStatus is 0, the panel is set here directly after 150 ms. It follows the
        // avatar's selected state at run time, not at the moment of the tap.
        if (keyBoradStatus == 0) {// 没有获取过
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150);
        }
    }

    /**
     * Emoji grid callback: inserts the emoji's text key into the input. The drawable is ignored.
     */
    @Override
    public void selectAvatar(String smail, Drawable drawable) {
        insertValue(smail);
    }

    @Override
    protected void send(final String msg, String msgObjId) {
        // Uses whichever of the four holder types initComp picked. If chatHolder matches none of
        // them, including null, the message is not sent.
        if (chatHolder instanceof PublicChatHolder) {
            ((PublicChatHolder) chatHolder).sendPublicMsg(msg, msgObjId);
        } else if (chatHolder instanceof PortraitChatHolder) {
            ((PortraitChatHolder) chatHolder).sendPublicMsg(msg, msgObjId);
        } else if (chatHolder instanceof PadChatHolder) {
            ((PadChatHolder) chatHolder).sendPublicMsg(msg, msgObjId);
        } else if (chatHolder instanceof PureVideoChatHolder) {
            ((PureVideoChatHolder) chatHolder).sendPublicMsg(msg, msgObjId);
        }
    }
}
