package com.gensee.glivesdk.holder.reward.pad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gensee.glivesdk.holder.reward.AmountInputHolder;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * Pad variant, like PadRewardHolder: the amount box is centred with a fixed width in either
 * orientation and the dimmed top area is collapsed (the box has its own close button).
 */
public class PadAmountInputHolder extends AmountInputHolder {

    public PadAmountInputHolder(View view, Object o) {
        super(view, o);
    }

    @Override
    public void layoutByOrientation(int orientation) {
        LinearLayout.LayoutParams topParam = (LinearLayout.LayoutParams) lyBottomTop.getLayoutParams();
        LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();
        ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) rootView).setGravity(Gravity.CENTER);
        topParam.width = 0;
        topParam.height = 0;
        lyBottomTop.setLayoutParams(topParam);
        lyBottomTop.setVisibility(View.GONE);
        contentParam.width = GenseeUtils.dp2px(getContext(), 375);
        contentParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llSponsorContent.setLayoutParams(contentParam);
    }
}
