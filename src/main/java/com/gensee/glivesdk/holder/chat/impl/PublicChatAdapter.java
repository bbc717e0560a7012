/*
 * Binds chat messages to the rows of a public chat list. Each row inflates one layout that holds
 * three alternative sections: a normal chat block, a red-packet block and a tip block. initValue
 * hides all three, then shows and fills the one that matches the message type. Sender lookups go
 * through RTLive's user list and the current user, so most branches label the local user's
 * messages with the "me" string. Colors and backgrounds are resolved by name through ResManager.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;

/**
 * 公共聊天Adapter
 */
public class PublicChatAdapter extends AbstractAdapter {

    @Override
    protected View createView(Context context) {
        // The item is inflated with a null parent, so the root's XML layout params are not applied
        // against the list.
        return LayoutInflater.from(context).inflate(R.layout.gl_public_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PublicChatViewHolder(view);
    }

    /**
     * Caches the views of all three sections of a row. initView looks them up once per inflated
     * view, and initValue rebinds them for every position, so any property set in one branch stays
     * on a recycled view unless a later binding resets it.
     */
    public class PublicChatViewHolder extends AbstractViewHolder {
        protected ImageView ivBottomLine;
        private ImageView viewTIPLine;
        protected ImageView viewHBLine;
        protected TextView tvHbMsg;
        protected TextView tvTitle, tvTime;
        protected MyTextViewEx tvContent;
        protected ImageView ivTitle;
        private TextView tvTipNameMsg, tvTipTipsMsg;
        /**
         * These are the three sibling sections of the row; only one of them is visible after
         * initValue.
         */
        protected View normalItemLy, hongbaoItemLy;
        private View tipItemLy;
        private View tipsly, topIv;
        private ImageView ivTipBg;

        public PublicChatViewHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View view) {
            ivTitle = (ImageView) view.findViewById(R.id.item_tip_iv);
            tvTitle = (TextView) view.findViewById(R.id.title_tv);
            tvTime = (TextView) view.findViewById(R.id.time_tv);
            tvContent = (MyTextViewEx) view.findViewById(R.id.content_tv);
            ivBottomLine = (ImageView) view.findViewById(R.id.bottom_line_iv);
            //红包和公共聊天的底部线
            viewHBLine = (ImageView) view.findViewById(R.id.item_hb_line);

            normalItemLy = view.findViewById(R.id.public_chat_item_normal);
            hongbaoItemLy = view.findViewById(R.id.public_chat_item_hongbao);

            //红包消息的内容
            tvHbMsg = (TextView) view.findViewById(R.id.hb_msg_tv);
            tipItemLy = view.findViewById(R.id.public_chat_item_tip);
            tipsly = view.findViewById(R.id.hb_msg_ly_tip);
            tvTipNameMsg = (TextView) view.findViewById(R.id.hb_msg_name_tv_tip);
            tvTipTipsMsg = (TextView) view.findViewById(R.id.hb_msg_tips_tv_tip);
            viewTIPLine = (ImageView) view.findViewById(R.id.item_hb_line_tip);

            topIv = view.findViewById(R.id.top_iv);
            ivTipBg = (ImageView) view.findViewById(R.id.item_tip_hb_iv_tip);

        }

        @Override
        public void initValue(int i) {
            // The Activity found from the title view supplies every resource lookup below.
            Context context = GenseeUtils.getActivityFromView(tvTitle);
            AbsChatMessage abs = (AbsChatMessage) getItem(i);
            //公用资源
            //聊天的分割线，背景色
            topIv.setBackgroundResource(ResManager.getColorId("gl_public_chat_item_line"));
            ivBottomLine.setBackgroundResource(ResManager.getColorId("gl_public_chat_item_line"));
            //聊天items的时间颜色
            tvTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));

            // This is a default that later branches overwrite: the system branch replaces it with
            // the system label, the public branch with a filtered name or "me", and the private
            // branch with the "x to y say" line.
            tvTitle.setText(abs.getSendUserName());
            tvContent.setChatContent(abs.getText(), abs.getRich());
            // The bottom divider is hidden only on the last position, so no line is drawn after
            // the final message; the red-packet and tip sections repeat this rule for their own
            // dividers.
            ivBottomLine.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
            tvTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            // Message time is in milliseconds, and it becomes seconds of the day shown as HH:mm:ss
            // with a fixed +8 hour shift. For example, 3661000 ms gives 3661 s, h = 1 + 8 = 9, m =
            // 1, s = 1, shown as "09:01:01". For 61200 s, h = 17 + 8 = 25, which the modulo turns
            // into "01:00:00".
            long time = abs.getTime() / 1000;
            long h = time / 3600 % 24 + 8;
            h %= 24;
            long m = time % 3600 / 60;
            long s = time % 3600 % 60;
            tvTime.setText(String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s));
            // All sections are hidden first because views are recycled. Without this, a row reused
            // from another message type could show two sections at once. The first matching
            // instanceof branch below wins.
            normalItemLy.setVisibility(View.GONE);
            hongbaoItemLy.setVisibility(View.GONE);
            tipItemLy.setVisibility(View.GONE);
            if (abs instanceof HongbaoMessage) {
                hongbaoItemLy.setVisibility(View.VISIBLE);
                String rich = abs.getRich();
                SpannableStringBuilder builder = new SpannableStringBuilder(rich);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f05252"));
                // Only the text after the last space is colored red. For "abc 5", lastIndexOf
                // gives 3, so the span covers index 4 to 5, which is "5". With no space,
                // lastIndexOf returns -1 and the whole string turns red.
                builder.setSpan(redSpan, rich.lastIndexOf(" ") + 1, rich.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHbMsg.setText(builder);
                viewHBLine.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
            } else if (abs instanceof TipMessage || abs instanceof MedalMessage || abs instanceof PraiseMessage) {
                tipItemLy.setVisibility(View.VISIBLE);
                // The tipped text and the tip background are defaults; the medal and praise cases
                // below overwrite them.
                tvTipTipsMsg.setText(R.string.gl_gs_tip_tiped);
                //tip消息背景图
                ivTipBg.setBackgroundResource(R.drawable.ic_chat_tip_msg);
                UserInfo userinfo = RTLive.getIns().getUserById(abs.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                String userName = abs.getRich();
                // When the sender is the local user, the rich-text name is replaced by the "me"
                // string followed by a space, compared by user id. If either user is unknown, the
                // rich text stays.
                if (userinfo != null && self != null && self.getId() == userinfo.getId()) {
                    userName = context.getResources().getString(R.string.gl_chat_me) + " ";
                }
                tvTipNameMsg.setText(GenseeUtils.filterNickName(userName));
                if (abs instanceof MedalMessage) {
                    tvTipTipsMsg.setText(R.string.gl_medal_receiver_msg);
                    //勋章消息背景图
                    ivTipBg.setBackgroundResource(R.drawable.medal_chat_tip);
                    // For medals, this replaces the name set just above with the medal and praise
                    // filter applied to the same userName.
                    tvTipNameMsg.setText(GenseeUtils.filterMedalPraiseNickName(userName));
                } else if (abs instanceof PraiseMessage) {
                    // For praise, the raw rich text is shown without filtering, which drops the
                    // "me" substitution, and the second line is blanked.
                    tvTipNameMsg.setText(abs.getRich());
                    tvTipTipsMsg.setText("");
                    //点赞消息背景图
                    ivTipBg.setBackgroundResource(R.drawable.praise_chat_tip);
                }


                //公用资源
                //聊天的分割线，背景色
                tipItemLy.findViewById(R.id.top_iv_ref_tip).
                        setBackgroundDrawable(context.getResources().getDrawable(ResManager.getColorId("gl_public_chat_item_line")));
                tipItemLy.findViewById(R.id.item_hb_line_tip)
                        .setBackgroundDrawable(context.getResources().getDrawable(ResManager.getColorId("gl_public_chat_item_line")));
                //tip消息的文字颜色
                tvTipNameMsg.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_tip_text")));
                tvTipTipsMsg.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_tip_text")));
                //tip消息的背景色
                tipsly.setBackgroundDrawable(context.getResources().getDrawable(ResManager.getDrawableId("gl_shape_tip_msg_bg")));

                // The tip section's divider follows the same last-row rule as the bottom line.
                viewTIPLine.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
            } else if (abs instanceof SysMessage) {
                normalItemLy.setVisibility(View.VISIBLE);
                // System messages get a fixed label, icon and content color in place of the
                // sender's name.
                tvTitle.setText(R.string.gl_chat_sys);
                //聊天sys的标志颜色
                tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_sys_content")));
                ivTitle.setBackgroundResource(R.drawable.chat_sys_iv);
                tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_sys_content")));
            } else if (abs instanceof PublicMessage) {
                normalItemLy.setVisibility(View.VISIBLE);
                tvTitle.setText(GenseeUtils.filterNickName(abs.getSendUserName()));
                //聊天内容的颜色
                tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_default_content")));
                UserInfo userinfo = RTLive.getIns().getUserById(abs.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                // There are four outcomes. A host who is also the local user gets the host icon
                // and "me", then falls through to the default sender color. A host who is another
                // user gets the host icon and host color, then returns. A non-host local user gets
                // "me" with the default icon and the default color. Any other user gets the
                // default icon and the host color, then returns. The early returns skip the
                // default color line at the end of this branch.
                if (userinfo != null) {
                    boolean model = userinfo.IsHost();
                    //若是自己判断host与否，若是其他用户，显示host标志
                    boolean isSelf = (self != null && (self.getId() == userinfo.getId()));
                    if (model && isSelf) {
                        ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                        tvTitle.setText(context.getResources().getString(R.string.gl_chat_me));
                    } else {
                        if (model) {
                            ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                            tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_host_tip")));
                            return;
                        } else if (isSelf) {
                            tvTitle.setText(context.getResources().getString(R.string.gl_chat_me));
                            ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
                        } else {
                            ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
                            tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_host_tip")));
                            return;
                        }
                    }
                } else {
                    // A sender missing from RTLive's user list keeps the filtered sender name and
                    // gets the default icon and color.
                    ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                }
                //聊天消息发送者的颜色
                tvTitle.setTextColor(context.getResources().getColor(R.color.gl_public_chat_item_default_tip));
            } else if (abs instanceof PrivateMessage) {
                normalItemLy.setVisibility(View.VISIBLE);
                ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
                //聊天内容的颜色
                tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_default_content")));
                UserInfo userinfo = RTLive.getIns().getUserById(abs.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();

                // Without a local user the direction of the private message cannot be worked out,
                // so binding stops here. The title keeps the raw sender name set earlier.
                if (self == null) {
                    GenseeLog.d("publicchatadapter", "privatemsg error = " + abs);
                    return;
                }

                String userName = "";
                // When the sender is the local user, the title reads "me to <receiver> say ".
                // Otherwise it reads "<sender> to me say ". Each part is followed by a space.
                if (userinfo != null && (userinfo.getId() == self.getId())) {
                    userName = context.getResources().getString(R.string.gl_chat_me) + " ";
                    userName = userName + context.getResources().getString(R.string.gl_chat_to) + " ";
                    userName = userName + GenseeUtils.filterNickName(((PrivateMessage) abs).getReceiveName()) + " ";
                    userName = userName + context.getResources().getString(R.string.gl_chat_say) + " ";
                } else {
                    userName = GenseeUtils.filterNickName(abs.getSendUserName());
                    userName = userName + " ";
                    userName = userName + context.getResources().getString(R.string.gl_chat_to) + " ";
                    userName = userName + context.getResources().getString(R.string.gl_chat_me) + " ";
                    userName = userName + context.getResources().getString(R.string.gl_chat_say) + " ";
                }
                // The built line is wrapped in <u> tags, so Html.fromHtml returns it underlined.
                Spanned sp = Html.fromHtml("<u>" + userName + "</u>");
                tvTitle.setText(sp);

                //聊天消息发送者的颜色
                tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_to_tip")));
            }
        }
    }
}
