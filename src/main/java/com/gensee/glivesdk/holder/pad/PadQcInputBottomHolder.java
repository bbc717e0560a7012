/*
 * Renders the pad portrait chat input bar, where the chat field opens a PadInputDialog instead of
 * being typed into directly. initComp binds the inherited view fields and wires their listeners.
 * The dialog gets the current text and hands edits back through onInputTextChange, which keeps the
 * inline field matching the dialog. nCurSelectIndex picks whether the dialog opens for self (0) or
 * not (2), and it also gates the public-chat-disabled notice.
 */
package com.gensee.glivesdk.holder.pad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.view.PadInputDialog;
import com.gensee.view.ChatEditText;

/**
 * pad竖屏聊天bottom
 */
public class PadQcInputBottomHolder extends InputBottomHolder implements PadInputHolder.InputListener {

    public PadQcInputBottomHolder(View rootView, Object parent){
        super(rootView, parent);
    }

    @Override
    protected void initComp(Object parent) {
        ivSelectSelf = (ImageView) findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setOnClickListener(this);
        edtChat = (ChatEditText) findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Marks the send button selected whenever the field holds any text, so a null or
                // empty sequence clears it.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the dialog; any other selector index opens
                // nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (nCurSelectIndex == 0) {
                        showInputDialog(true, false);
                    } else if (nCurSelectIndex == 2) {
                        showInputDialog(false, false);
                    }
                }
                // Returning true consumes every touch, so the field never gets its own default
                // touch handling and input always goes through the dialog.
                return true;
            }
        });
        tvChatTip = (TextView) findViewById(R.id.chat_tip_tv);
        ivAvatar = (ImageView) findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);
        ivAvatar.setVisibility(View.GONE);
        lyChat = (LinearLayout) findViewById(R.id.chat_ly);
        tvSend = (TextView) findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);
        lyMsgBottom = (LinearLayout) findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = (TextView) findViewById(R.id.msg_bottom_tv);

        praiseSendView = findViewById(R.id.praise_send_ly);
        tvTmpZanWeiFu = (TextView) findViewById(R.id.tmpZanWeiFu);

        // Starts on index 0, which the touch handler treats as opening the dialog for self.
        nCurSelectIndex = 0;

        chatRewardIv = findViewById(R.id.chat_reward_iv);
        chatRewardIv.setOnClickListener(this);
        chatRewardIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Blocks only when index is 0 and the listener reports chat mode 0; with no listener set,
        // it never blocks.
        if (nCurSelectIndex == 0 && onPublicChatBottomListener != null
                && onPublicChatBottomListener.getChatMode() == 0) {
            // Returning true after showing the notice tells the caller the public chat is
            // disabled.
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, and then the ids below add pad-specific
        // behaviour.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.chat_content_edt) {
            showInputDialog(true, false);
        } else if (id == R.id.chat_avatar_iv) {
            // The avatar opens the dialog with the face tab preselected, and then the reward
            // button visibility is refreshed.
            showInputDialog(true, true);
            setChatRewardBtnVisibility();
        } else if (id == R.id.chat_reward_iv) {
            ((BaseLiveActivity) getContext()).onRewardBtnOnclick();
        }
    }

    public void showInputDialog(boolean forSelf, boolean faceTabSelected) {
        // Passes the field's current text so the dialog opens holding what was already typed.
        PadInputDialog inputDialog = new PadInputDialog.Builder(getContext()).create(this, forSelf, faceTabSelected, edtChat.getText());
        inputDialog.show();
    }

    @Override
    public void onSwitchSkin() {

    }

    @Override
    public void onInputTextChange(CharSequence str) {
        // A null string from the dialog is ignored, which keeps the existing text.
        if(str != null) {
            edtChat.setText(str);
            // Puts the cursor after the last character, so a 5-character string leaves it at index
            // 5.
            edtChat.setSelection(str.length());
        }
    }

}
