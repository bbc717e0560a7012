/*
 * Displays one user's medal name and count in a small overlay inside a video tile. The tip icon
 * and the count start hidden and appear only after medalVisible(true), while showMedalMsg fills in
 * the text.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.util.GenseeUtils;

public class MedalAskCountHolder extends BaseHolder {

    private TextView tvCount;
    private TextView tvName;
    private ImageView tvTip;

    public MedalAskCountHolder(View itemView, Object obj) {
        super(itemView, obj);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    protected void initComp(Object obj) {
        tvName = (TextView) findViewById(R.id.medal_praise_name_tv);
        tvCount = (TextView) findViewById(R.id.medal_praise_count_tv);
        tvTip = (ImageView) findViewById(R.id.medal_praise_tip_tv);
        tvTip.setSelected(true);
        tvTip.setVisibility(View.GONE);
        tvCount.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

    }


    public void showMedalMsg(MedalCount count) {
        // Posted to the view's thread so callers on other threads can update the text; a count of
        // zero or below shows as 0, e.g. -3 displays 0.
        post(() -> {
            show(true);
            tvCount.setText(count.getCount() <= 0 ? 0 + "" : count.getCount() + "");
            tvName.setText(GenseeUtils.filterMedalPraiseNickName(count.getName()));
        });
    }

    public void medalVisible(boolean isVisibility) {
        tvTip.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        tvCount.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }
}
