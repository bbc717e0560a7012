/*
 * Input bar shown inside a PadInputDialog for either public chat or Q&A, with an emoji panel.
 * setIsChatInputMode sets nCurSelectIndex to 0 for chat or 2 for Q&A. It also fetches the matching
 * PadChatHolder or PadQaHolder from the PadReceiverActivity, and send routes messages to that
 * holder. The avatar button switches between the soft keyboard and the emoji panel. When the
 * keyboard closes, either the emoji panel appears or the dialog is dismissed. Each text change
 * goes to the registered InputListener, so setInputListener and setIsChatInputMode should both be
 * called before the user sends anything.
 */
package com.gensee.glivesdk.holder.pad;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.view.PadInputDialog;

public class PadInputHolder extends InputBottomHolder implements GridViewAvatarAdapter.SelectAvatarInterface,
        ChatImpl.OnChatModeChangeListener {

    private EmotionHolder emotionHolder;
    private PadInputDialog mDialog;
    private InputListener inputListener;

    private PadChatHolder padChatHolder;
    private PadQaHolder padQaHolder;

    public PadInputHolder(View view, Object obj) {
        super(view, obj);
        // obj must be the PadInputDialog that hosts this bar. hideDialog uses it to dismiss that
        // dialog.
        mDialog = (PadInputDialog) obj;
    }

    private void hideDialog() {
        // Closes the keyboard and the emoji panel before dismissing, and only while the dialog is
        // showing.
        if (mDialog != null && mDialog.isShowing()) {
            hideKeyBoard();
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    public void avatarOnclick() {
        selectAvatar();
    }

    @Override
    protected void emotionPanel(boolean show) {
        // emotionHolder is created in initAvatar, so this relies on initAvatar having run first.
        emotionHolder.show(show);
        if (!show) {
            ivAvatar.setSelected(false);
        }
    }

    @Override
    public void hide() {
        // Resets the avatar toggle and closes the panel and dialog before the base hide.
        ivAvatar.setSelected(false);
        emotionHolder.show(false);
        hideDialog();
        super.hide();
    }

    @Override
    protected void initAvatar(View view) {
        if (emotionHolder == null) {
            // Created only once, even if initAvatar runs again.
            emotionHolder = new EmotionHolder(view.findViewById(R.id.viewpageexpressionlinear),
                    this, 9);
        }
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);

        lyBottomTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing a touch on the top area dismisses the dialog. Returning false lets
                // other handlers still receive the event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideDialog();
                }
                return false;
            }
        });

        // The select-self control is never shown in the pad bar.
        ivSelectSelf.setVisibility(View.GONE);

        //输入框修改
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is forwarded, and if no listener is set the change is dropped.
                if (inputListener != null) {
                    inputListener.onInputTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected boolean isShowEmotionHolder() {
        return true;
    }

    @Override
    protected void keyBoardShow(boolean isShow) {
        super.keyBoardShow(isShow);
        // When the keyboard closes with the avatar selected, the emoji panel opens after 150 ms.
        // When the keyboard closes without it, the whole dialog is dismissed.
        if (!isShow) {
            if (ivAvatar.isSelected()) {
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
    public void onChatMode(final int nChatMode) {
        // Posted onto the view's message queue. It acts only when the index is 0 or 1, and both
        // modes 0 and 1 enable input. Other modes change nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    if (nChatMode == 0) {
                        padChatEnable(true);
                    } else if (nChatMode == 1) {
                        padChatEnable(true);
                    }
                }
            }
        });

    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        post(new Runnable() {
            @Override
            public void run() {
                // Mode 0 disables input and mode 1 enables it. Any other value is ignored. The
                // change is applied through post.
                if (nChatMode == 0) {//全体禁言
                    padChatEnable(false);
                } else if (nChatMode == 1) {
                    padChatEnable(true);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The avatar button toggles the emoji panel. Tapping the text field closes the panel so
        // the keyboard can take over.
        if (v.getId() == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {
            emotionPanel(false);
        }
    }

    @Override
    public void onSwitchSkin() {

    }

    @Override
    protected boolean processPublicChatDisable() {
        // Returns true and shows a notice when public chat is in mode 0. If padChatHolder is null,
        // as it is in Q&A mode, it returns false.
        if (padChatHolder != null && padChatHolder.getChatMode() == 0) { //全体禁言
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }

        return false;
    }

    protected void selectAvatar() {
        // Selecting the avatar hides the keyboard so the panel can show. Deselecting it brings the
        // keyboard back.
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }

        // keyboard already hidden: toggle the emotion panel directly
        if (keyBoradStatus == 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150);
        }

    }

    @Override
    public void selectAvatar(String desc, Drawable drawable) {
        // A picked emoji is inserted as its description text, not as an image.
        insertValue(desc);
    }

    @Override
    protected void send(String toMeg, String show) {
        // Index 0 sends to public chat and index 2 sends to Q&A. Any other index sends nothing.
        if (nCurSelectIndex == 0) {
            padChatHolder.sendPublicMsg(toMeg, show);
        } else if (nCurSelectIndex == 2) {
            padQaHolder.sendQaMsg(toMeg);
        }

        // Tells the listener the text is now empty. This requires setInputListener to have been
        // called.
        inputListener.onInputTextChange("");
    }

    public void setDefaultText(CharSequence defaultText) {
        edtChat.setText(defaultText);
        // Puts the cursor after the last character of the new text.
        edtChat.setSelection(defaultText.length());
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        void onInputTextChange(CharSequence s);
    }

    public void setIsChatInputMode(boolean isChatMode) {
        // Chat uses index 0. Q&A uses index 2 and hides the avatar button, so the emoji panel
        // cannot be opened.
        if (isChatMode) {
            nCurSelectIndex = 0;
        } else {
            nCurSelectIndex = 2;
            ivAvatar.setVisibility(View.GONE);
        }

        BaseLiveActivity baseLiveActivity = (BaseLiveActivity) getContext();
        if (nCurSelectIndex == 0) {
            // The context must be a PadReceiverActivity. This holder also registers itself for
            // chat-mode changes.
            padChatHolder = ((PadReceiverActivity) baseLiveActivity).getmPadRightBottomHolder().getmChatHolder();
            ((PadReceiverActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            // When the current mode is 0, it returns without calling onChatModeChage. Any other
            // mode is applied at once.
            if (((PadReceiverActivity) getContext()).getChatImpl().getChatMode() == 0) {
                return;
            }

            onChatModeChage(((PadReceiverActivity) getContext()).getChatImpl().getChatMode());
        } else if (nCurSelectIndex == 2) {
            padQaHolder = ((PadReceiverActivity) baseLiveActivity).getmPadRightBottomHolder().getmPadQaHolder();
        }
    }
}
