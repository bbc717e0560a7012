/*
 * Renders chat messages as single text bubbles for a video-only view. For each row, initValue
 * picks a background, a sender label, a body and a name color according to the message type. It
 * then draws either a span-colored plain string or an HTML string with font tags. The Context kept
 * by createView is used by initValue to read strings, so a row can only be bound after a view has
 * been created.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;

public class PureVideoChatAdapter extends AbstractAdapter {
    /**
     * This is set on every createView call and read by the view holder for string resources.
     */
    private Context context;

    @Override
    protected View createView(Context context) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.gl_pure_video_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PureVideoChatViewHolder(view);
    }


    private class PureVideoChatViewHolder extends AbstractViewHolder {
        private View ly_msg_item;
        private MyTextViewEx tv_msg_content;

        public PureVideoChatViewHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View view) {
            ly_msg_item = view.findViewById(R.id.ly_msg_item);
            tv_msg_content = (MyTextViewEx) view.findViewById(R.id.tv_msg_content);
        }

        @Override
        public void initValue(int i) {
            // This is the default sender-name color. Only a public message from the local user
            // changes it; other branches clear it where the name stays empty.
            String color = "#229ff7";
            String name = "";
            String msg = "";
            AbsChatMessage abs = (AbsChatMessage) getItem(i);
            if (abs instanceof TipMessage) {
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                name = "";
                UserInfo userinfo = RTLive.getIns().getUserById(abs.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                msg = abs.getRich();
                if (userinfo != null && self != null && self.getId() == userinfo.getId()) {
                    String isHost;
                    // The first space-separated word is replaced by "me", and only the second word
                    // is kept. For example, "Alice tipped" becomes "me tipped"; any words after
                    // the second are dropped.
                    if (!TextUtils.isEmpty(msg) && msg.contains(" ")) {
                        String[] spitStr = msg.split(" ");
                        isHost = context.getResources().getString(R.string.gl_chat_me);
                        msg = isHost + " " + spitStr[1];
                    }
                }
                color = "";
            } else if (abs instanceof HongbaoMessage) {
                name = "";
                msg = abs.getRich();
                // The rich text is split at its last space. The part from that space onward is
                // wrapped in a red font tag. For example, "x got 5" becomes "x got" followed by
                // the red " 5".
                int index = abs.getRich().lastIndexOf(" ");
                String startStr = abs.getRich().substring(0, index);
                String endStr = abs.getRich().substring(index, abs.getRich().length());
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                msg = startStr + "<font color=\"#f1473a\">" + endStr + "</font>";
                color = "";
            } else if (abs instanceof SysMessage) {
                name = "";
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_red);
                color = "";
            } else if (abs instanceof PublicMessage) {
                name = GenseeUtils.filterNickName(abs.getSendUserName());
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                UserInfo userinfo = RTLive.getIns().getUserById(abs.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                if (userinfo != null) {
                    boolean model = userinfo.IsHost();
                    // Only the local user changes this branch's output, by showing "me" in orange.
                    // The host flag is read but does not affect the result.
                    boolean isSelf = (self != null && (self.getId() == userinfo.getId()));
                    if (isSelf) {
                        name = context.getResources().getString(R.string.gl_chat_me);
                        color = "#ff9508";
                    }
                }
            } else if (abs instanceof PrivateMessage) {
                UserInfo self = RTLive.getIns().getSelf();
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                // With no local user, the name stays empty and the color is cleared, so the
                // message body is drawn alone.
                if (self == null) {
                    GenseeLog.d("PureVideoChatAdapter", "privatemsg error = " + abs);
                    color = "";
                } else {
                    UserInfo userinfo = RTLive.getIns().getUserById(abs.getSendUserId());
                    // The label is built the same way as in the public chat list: "me to
                    // <receiver> say " or "<sender> to me say ".
                    if (userinfo != null && (userinfo.getId() == self.getId())) {
                        name = context.getResources().getString(R.string.gl_chat_me) + " ";
                        name = name + context.getResources().getString(R.string.gl_chat_to) + " ";
                        name = name + GenseeUtils.filterNickName(((PrivateMessage) abs).getReceiveName()) + " ";
                        name = name + context.getResources().getString(R.string.gl_chat_say) + " ";
                    } else {
                        name = GenseeUtils.filterNickName(abs.getSendUserName());
                        name = name + " ";
                        name = name + context.getResources().getString(R.string.gl_chat_to) + " ";
                        name = name + context.getResources().getString(R.string.gl_chat_me) + " ";
                        name = name + context.getResources().getString(R.string.gl_chat_say) + " ";
                    }
                }
            } else {
                color = "";
            }
            // Any branch that left msg empty falls back to the rich text. This covers system,
            // public, private and unrecognised messages.
            if (TextUtils.isEmpty(msg)) {
                msg = abs.getRich();
            }

            // Public and private messages whose rich text equals the plain text take the span
            // path. Every other message goes through HTML rendering.
            if ((abs instanceof PrivateMessage || abs instanceof PublicMessage)
                    && msg.equals(abs.getText())) {
                //去掉外层的span标签
                String nickName = name + " ";
                String msgStr = msg;
                if ((msgStr.startsWith("<span>") && msgStr.endsWith("</span>"))
                        || (msgStr.startsWith("<SPAN>") && msgStr.endsWith("</SPAN>"))) {
                    // This strips one outer <span> pair in either case, 6 characters in front and
                    // 7 behind. For example, "<span>hi</span>" (15 characters) gives substring(6,
                    // 8), which is "hi".
                    msgStr = msgStr.substring(6, msgStr.length() - 7);
                }
                String allStr = nickName + msgStr;
                SpannableStringBuilder builder = new SpannableStringBuilder(allStr);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色

                if (!TextUtils.isEmpty(name)) {
                    // Color.parseColor runs only when a name exists. In the span path, that name
                    // always comes with a hex color: the default or the local-user orange.
                    ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor(color));
                    builder.setSpan(nameSpan, 0, name.length(), 0);
                }
                ForegroundColorSpan textSpan = new ForegroundColorSpan(tv_msg_content.getResources().getColor(R.color.gl_white));
                // The white span starts right after the name, so the separating space and the body
                // are both white.
                builder.setSpan(textSpan, name.length(), allStr.length(), 0);
                tv_msg_content.setText(builder);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    // Names are wrapped in a font tag with a trailing space inside it. Empty names
                    // add nothing, so an empty color string never reaches the markup.
                    name = "<font color=\"" + color + "\">" + name + " </font>";
                }
                msg = "<font color=\"white\">" + msg + "</font>";
                String text = name + msg;
                tv_msg_content.setRichText(text);
            }
        }
    }
}
