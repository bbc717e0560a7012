/*
 * Binds chat messages to rows of the portrait chat list. Each row is one HTML rich-text string: a
 * coloured sender prefix followed by white content. The prefix depends on the message type: a
 * system label, the public sender name or "me", or a "sender to receiver say" phrase for private
 * chat. Red-packet messages colour their last word, and tip messages get a bubble background.
 * createView caches the context and the dp paddings that initValue relies on, so it must run
 * before any row is bound.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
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

/**
 * 公共聊天列表
 */
public class PortraitChatAdapter extends AbstractAdapter {
    public static final String TAG = "PortraitChatAdapter";
    /**
     * Taken from createView, then used by the view holder for resources.
     */
    private Context context;
    private int paddingH;
    private int paddingV;


    @Override
    protected View createView(Context context) {
        this.context = context;
        // 8 dp horizontal and 5 dp vertical, converted to pixels and truncated. At density 2.0
        // that gives 16 px and 10 px.
        paddingH = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context
                .getResources().getDisplayMetrics()));
        paddingV = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context
                .getResources().getDisplayMetrics()));
        return LayoutInflater.from(context).inflate(R.layout.gl_gs_public_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PublicChatViewHolder(view);
    }

    private class PublicChatViewHolder extends AbstractViewHolder {
        private MyTextViewEx tv_msg_content;
        private View ly_msg_item;

        public PublicChatViewHolder(View view) {
            super(view);
        }

        @Override
        public void initValue(int pos) {
            AbsChatMessage msg = (AbsChatMessage) PortraitChatAdapter.this.getItem(pos);
            String rich = msg.getRich();
            // Background and padding are reset on each bind, so a view bound earlier to a tip or
            // red-packet message doesn't keep that styling.
            ly_msg_item.setBackgroundColor(ly_msg_item.getResources().getColor(R.color.gl_transparent));
            tv_msg_content.setBackgroundColor(context.getResources().getColor(R.color.gl_transparent));
            tv_msg_content.setPadding(0, 0, 0, 0);
            if (msg instanceof TipMessage) {
                tv_msg_content.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                tv_msg_content.setPadding(paddingH, paddingV,
                        paddingH, paddingV);
                UserInfo userInfo = RTLive.getIns().getUserById(msg.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                // For a tip the user sent, the leading sender name (or else the first space-separated
                // word) becomes the localized "me" string and the rest is kept. For example,
                // "name joined" becomes "me joined".
                if (userInfo != null && self != null && self.getId() == userInfo.getId() && !TextUtils.isEmpty(rich) && rich.contains(" ")) {
                    // With a limit of 2, split keeps everything after the first space as split[1].
                    String[] split = rich.split(" ", 2);
                    String name = userInfo.getName();
                    rich = context.getResources().getString(R.string.gl_chat_me) + " "
                            + (!TextUtils.isEmpty(name) && rich.startsWith(name + " ") ? rich.substring(name.length() + 1) : split[1]);
                }
            }

            // By default there is no prefix, and the prefix colour is yellow.
            String senderFormat = "";
            String senderColor = "#ffe661";
            if (msg instanceof HongbaoMessage) {
                //红包
                int index = msg.getRich().lastIndexOf(" ");
                String start = msg.getRich().substring(0, index);
                String end = msg.getRich().substring(index, msg.getRich().length());
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                rich = start + "<font color=\"#f1473a\">" + end + "</font>";
            } else if (msg instanceof SysMessage) {
                // System messages use the localized system label in a red-pink colour.
                senderFormat = context.getResources().getString(R.string.gl_chat_sys);
                senderColor = "#fe526e";
            } else if (msg instanceof PublicMessage) {
                // The name is shortened by GenseeUtils, and a host's name is purple. For the
                // user's own messages the name is replaced by the localized "me", which is not
                // shortened.
                senderFormat = GenseeUtils.formatUserNameLength(msg.getSendUserName());

                UserInfo userInfo = RTLive.getIns().getUserById(msg.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                if (userInfo != null) {
                    if (userInfo.IsHost()) {
                        senderColor = "#a071fc";
                    }
                    if (self != null && self.getId() == userInfo.getId()) {
                        senderFormat = context.getResources().getString(R.string.gl_chat_me);
                    }
                }

            } else if (msg instanceof PrivateMessage) {
                // A self-sent message reads "me to <receiver> say". Any other message reads
                // "<sender> to me say". Each part ends with a space. If self is unknown, the
                // prefix stays empty and only a log line is written.
                UserInfo self = RTLive.getIns().getSelf();
                if (self != null) {
                    UserInfo sender = RTLive.getIns().getUserById(msg.getSendUserId());
                    if (sender != null && sender.getId() == self.getId()) {
                        senderFormat = context.getResources().getString(R.string.gl_chat_me) + " ";
                        senderFormat += context.getResources().getString(R.string.gl_chat_to) + " ";
                        senderFormat += GenseeUtils.formatUserNameLength(msg.getReceiveName()) + " ";
                    } else {
                        senderFormat = GenseeUtils.formatUserNameLength(msg.getSendUserName()) + " ";
                        senderFormat += context.getResources().getString(R.string.gl_chat_to) + " ";
                        senderFormat += context.getResources().getString(R.string.gl_chat_me) + " ";
                    }
                    senderFormat += context.getResources().getString(R.string.gl_chat_say) + " ";
                } else {
                    GenseeLog.d(TAG, "privatemsg error = " + msg);
                }
            } else {
                // A message matching none of the branches above gets no sender prefix and only a
                // debug log line.
                GenseeLog.d(TAG, "privatemsg error = " + msg);
            }

            String contentText = rich;
            // A public message whose rich text equals its plain text has one wrapping span tag
            // removed. For example, "<span>hi</span>" becomes "hi": 6 and 7 are the lengths of the
            // opening and closing tags.
            if (msg instanceof PublicMessage && rich.equals(msg.getText())) {
                if ((rich.startsWith("<span>") && rich.endsWith("</span>")) || (rich.startsWith("<SPAN>") && rich.endsWith("</SPAN>"))) {
                    contentText = rich.substring(6, rich.length() - 7);
                }
            }

            if (!TextUtils.isEmpty(senderFormat)) {
                // The colour wraps the prefix together with one trailing space, so a nonempty
                // prefix is always separated from the content.
                senderFormat = "<font color=\"" + senderColor + "\">" + senderFormat + " " + "</font>";
            }

            // The content is always white, whatever its type.
            contentText = "<font color=\"white\">" + contentText + "</font>";
            tv_msg_content.setRichText(senderFormat + contentText);
        }

        @Override
        public void initView(View view) {
            // Both views are looked up once per holder and reused on every bind.
            tv_msg_content = (MyTextViewEx) view.findViewById(R.id.gs_tv_msg_content);
            ly_msg_item = view.findViewById(R.id.ly_msg_item);
        }
    }
}
