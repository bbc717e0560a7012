/*
 * Fills each row of a chat list with a recorded chat message. The adapter hands out a
 * VodChatViewHolder for every row view. On each bind, the holder reads the message at that
 * position back from the adapter. It writes the sender name, the rich content and the message's
 * relative time as HH:MM:SS, then picks the title icon from the sender's role.
 */
package com.gensee.glivesdk.holder.chat.impl.vod;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.VodChatMessage;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;

public class VodChatAdapter extends PublicChatAdapter {
    
    /**
     * Overrides the holder factory so every row this adapter inflates is bound by
     * VodChatViewHolder instead of the public-chat holder.
     */
    protected AbstractViewHolder createViewHolder(View view) {
        return new VodChatViewHolder(view);
    }
    
    class VodChatViewHolder extends PublicChatViewHolder {
        public VodChatViewHolder(View view) {
            super(view);
        }
        
        /**
         * tvTitle is written twice here: the filtered nick name set further down replaces the raw
         * sender name set first.
         */
        public void initValue(int position) {
            VodChatMessage message = (VodChatMessage)VodChatAdapter.this.getItem(position);
            this.tvTitle.setText(message.getSendUserName());
            this.tvContent.setChatContent(message.getText(), message.getRich());
            int visibility;
            // Hides the bottom divider on the last row only; 8 is View.GONE and 0 is View.VISIBLE.
            // With a count of 5, position 4 gets GONE and positions 0 to 3 keep the line.
            if (position == -1 + VodChatAdapter.this.getCount()) {
                visibility = 8;
            } else {
                visibility = 0;
            }
            this.ivBottomLine.setVisibility(visibility);


            // Relative time is in milliseconds, so 3725000 gives 3725 s, formatted as 01:02:05.
            // Hours wrap at 24 (the second % 24 changes nothing), so 90000 s shows as 01:00:00.
            long seconds = message.getRelativeTime() / 1000L;
            TextView timeView = this.tvTime;
            StringBuilder timeBuilder = new StringBuilder();
            Object[] args = new Object[1];
            args[0] = Long.valueOf(seconds / 3600L % 24L % 24L);
            timeBuilder = timeBuilder.append(String.format("%02d", args)).append(":");
            args = new Object[1];
            args[0] = Long.valueOf(seconds % 3600L / 60L);
            timeBuilder = timeBuilder.append(String.format("%02d", args)).append(":");
            args = new Object[1];
            args[0] = Long.valueOf(seconds % 3600L % 60L);
            String secondsText = String.format("%02d", args);
            timeView.setText(timeBuilder.append(secondsText).toString());

            // Rows are recycled, so both layouts are set on every bind: the normal layout is shown
            // and hongbaoItemLy is hidden.
            normalItemLy.setVisibility(0);
            hongbaoItemLy.setVisibility(8);
            this.tvTitle.setText(GenseeUtils.filterNickName(message.getSendUserName()));
            // The UserInfo exists only so IsHost can be evaluated from the message's send role.
            UserInfo userInfo = new UserInfo();
            userInfo.setName(message.getSendUserName());
            userInfo.setRole(message.getSendRole());
            TextView contentView = this.tvContent;
            int contentColor = GenseeUtils.getActivityFromView(contentView).getResources()
                    .getColor(R.color.gl_public_chat_item_default_content);
            contentView.setTextColor(contentColor);
            ImageView titleIcon;
            int iconRes;
            if (userInfo.IsHost()) {
                titleIcon = this.ivTitle;
                iconRes = R.drawable.chat_host_iv;
                titleIcon.setBackgroundResource(iconRes);
            } else {
                titleIcon = this.ivTitle;
                iconRes = R.drawable.chat_default_iv;
                titleIcon.setBackgroundResource(iconRes);
            }
            // The title colour is the host-tip colour for every sender, whether or not the host
            // branch ran.
            TextView titleView = this.tvTitle;
            int titleColor = GenseeUtils.getActivityFromView(titleView).getResources()
                    .getColor(R.color.gl_public_chat_item_host_tip);
            titleView.setTextColor(titleColor);
        }
    }
}
