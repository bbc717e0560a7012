/*
 * Builds a full-width popup whose content is a white horizontal row of five icon-over-label
 * buttons, made in code. Showing it stores the click listener. Each button tap dismisses the popup
 * first and then forwards the tapped view.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * Share bar at the bottom of the screen: WeChat, Moments, QQ, Weibo and copy link. A tap closes
 * the bar and hands the clicked view to the listener, which tells the targets apart by id.
 */
public class PopShare extends PopupWindow implements View.OnClickListener {
    private View.OnClickListener listener;

    public PopShare(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        // 12 dp of vertical padding turned into pixels; at density 2.0 this is 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(0, padding, 0, padding);
        addItem(layout, R.id.txtShareWX, R.drawable.ic_more_share_wx, R.string.gl_share_wx);
        addItem(layout, R.id.txtShareFriend, R.drawable.ic_more_share_quan, R.string.gl_share_friend);
        addItem(layout, R.id.txtShareQQ, R.drawable.ic_more_share_qq, R.string.gl_share_qq);
        addItem(layout, R.id.txtShareSinaWB, R.drawable.ic_more_share_weibo, R.string.gl_share_wb);
        addItem(layout, R.id.txtShareCopy, R.drawable.ic_more_share_link, R.string.gl_share_copy);
        setContentView(layout);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null transparent background, so a tap outside
        // or the back key dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addItem(LinearLayout layout, int id, int iconRes, int textRes) {
        TextView item = new TextView(layout.getContext());
        item.setId(id);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.DKGRAY);
        item.setText(textRes);
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        item.setOnClickListener(this);
        // A width of 0 with weight 1 gives the five items equal shares of the row.
        layout.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The listener is replaced on each show. Before the first show it is null, and taps only
     * dismiss.
     */
    public void showAtLocation(View parent, View.OnClickListener listener) {
        this.listener = listener;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
