/*
 * Extends the chat input bar with an emotion panel, which the avatar button toggles, and with a
 * reward button. The avatar's selected state tracks the panel. selectAvatar flips it. keyBoardShow
 * clears it when the keyboard opens and reapplies it when the keyboard closes. hide and
 * emotionPanel clear it on close. Whenever the panel closes, ivSelectSelf comes back unless
 * nCurSelectIndex is 1.
 */
package com.gensee.glivesdk.holder.bottom;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.util.ResManager;

public class QcInputBottomHolder extends InputBottomHolder implements GridViewAvatarAdapter.SelectAvatarInterface {
    private EmotionHolder emotionHolder;

    public QcInputBottomHolder(View rootView, Object object) {
        super(rootView, object);
    }

    /**
     * Every panel change also refreshes the send buttons, so their visibility follows the panel.
     */
    private void showEmotionHolder(boolean show) {
        emotionHolder.show(show);
        changeSendBtnsVisibility();
    }

    @Override
    protected void emotionPanel(boolean bOpen) {
        showEmotionHolder(bOpen);
        if (!bOpen) {
            ivAvatar.setSelected(false);
            if (nCurSelectIndex != 1) {
                ivSelectSelf.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        ivAvatar.setSelected(false);
        showEmotionHolder(false);
        if (nCurSelectIndex != 1) {
            ivSelectSelf.setVisibility(View.VISIBLE);
        }
        super.hide();
    }

    @Override
    protected void initAvatar(View emotionPage) {
        // The EmotionHolder is created only once. showEmotionHolder and isShowEmotionHolder
        // dereference it, so this must run before them.
        if(emotionHolder==null){
            emotionHolder = new EmotionHolder(emotionPage.findViewById(R.id.viewpageexpressionlinear), this);
        }
    }

    @Override
    protected void initComp(Object arg0) {
        super.initComp(arg0);
        // Here the reward button replaces the send text button. The casts to LiveAcitivity in this
        // class need the host context to be that activity.
        chatRewardIv = findViewById(R.id.chat_reward_iv);
        chatRewardIv.setOnClickListener(this);
        chatRewardIv.setVisibility(View.VISIBLE);
        tvSend.setVisibility(View.GONE);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }


    @Override
    protected boolean isShowEmotionHolder() {
        return emotionHolder.isShow();
    }

    @Override
    protected void keyBoardShow(boolean bOpen) {
        super.keyBoardShow(bOpen);
        ((LiveAcitivity) getContext()).getUIMode();
        // An opening keyboard always closes the panel. A closing one shows it again only if the
        // avatar is still selected.
        if (bOpen) {
            if (ivAvatar.isSelected()) {
                ivAvatar.setSelected(false);
                showEmotionHolder(false);
            }
            ivSelectSelf.setVisibility(View.GONE);
        } else {
            showEmotionHolder(ivAvatar.isSelected());
            if (!emotionHolder.isShow()) {
                if (nCurSelectIndex != 1) {
                    ivSelectSelf.setVisibility(View.VISIBLE);
                }
            } else {
                ivSelectSelf.setVisibility(View.GONE);
            }
            // With nCurSelectIndex 2 and RTLive reporting isInitHostJoin, the whole bar is hidden
            // once the keyboard closes.
            if (nCurSelectIndex == 2 && RTLive.getIns().isInitHostJoin()) {
                show(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (id == R.id.chat_reward_iv) {
            ((LiveAcitivity) getContext()).onRewardBtnOnclick();
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        tvChatTip.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_chat_edit_view_unenaable")));
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Sending is blocked only for nCurSelectIndex 0 when a listener is present and its chat
        // mode is 0. A null listener lets the chat through.
        if (0 == nCurSelectIndex && null != onPublicChatBottomListener && onPublicChatBottomListener.getChatMode() == 0) {
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    @Override
    public void selectAvatar(String tag, Drawable drawable) {
        // The drawable is unused; only the tag is passed to insertValue.
        insertValue(tag);
    }

    protected void selectAvatar() {
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }
        // The panel is switched here only when keyBoradStatus is 0. Otherwise the change is left
        // to keyBoardShow, which reads the avatar's selected state.
        if (keyBoradStatus == 0) {
            showEmotionHolder(ivAvatar.isSelected());
            ivSelectSelf.setVisibility((ivAvatar.isSelected() || nCurSelectIndex == 1) ? View.GONE:View.VISIBLE);
        }
    }
}
