/*
 * Shows the reward panel on tablets as a fixed-size box centred in a horizontal root. Tapping the
 * area around the box, or its close icon, calls show(false). The custom amount dialog is built
 * from the pad layout, with its own visible close icon and a PadAmountInputHolder.
 */
package com.gensee.glivesdk.holder.reward.pad;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.reward.CustomAmountDialog;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;

public class PadRewardHolder extends RewardHolder {

    private View gs_iv_reward_close;

    public PadRewardHolder(View view, Object o) {
        super(view, o);
    }

    @Override
    protected void initComp(Object o) {
        super.initComp(o);
        rootView.setOnClickListener(view -> show(false));
        // Making the content clickable lets it consume its own taps, so only taps on the
        // surrounding root reach the hide listener above.
        llSponsorContent.setClickable(true);
        gs_iv_reward_close = findViewById(R.id.gs_iv_reward_close);
        gs_iv_reward_close.setVisibility(View.VISIBLE);
        gs_iv_reward_close.setOnClickListener(view -> show(false));

    }

    @Override
    protected CustomAmountDialog createAmountDialog() {
        // builder and dialog are stored in the inherited fields, where layoutByOrientation finds
        // them to forward orientation changes.
        builder = new CustomAmountDialog.Builder(getContext());
        ResizeLayout layout = (ResizeLayout) LayoutInflater.from(getContext()).inflate(R.layout.gl_gs_pad_amount_dialog, null);
        layout.findViewById(R.id.gs_iv_reward_close).setVisibility(View.VISIBLE);
        // This close icon calls the holder's show(false), the same action as the panel's own close
        // icon.
        layout.findViewById(R.id.gs_iv_reward_close).setOnClickListener(view -> show(false));
        builder.setResizeLayout(layout);
        builder.setAmountInputHolder(new PadAmountInputHolder(layout, null));
        dialog = builder.create();
        return dialog;
    }

    @Override
    public void layoutByOrientation(int orientation) {
        // Orientation is passed to the builder only while the dialog is showing; the panel layout
        // set below is the same for every orientation.
        if (dialog != null && dialog.isShowing()) {
            if ( builder != null) {
                builder.onConfigChanged(orientation);
            }
        }
        LinearLayout.LayoutParams mutParam = (LinearLayout.LayoutParams) viewCover.getLayoutParams();
        LinearLayout.LayoutParams sponsorParam = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();
        ((LinearLayout)rootView).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout)rootView).setGravity(Gravity.CENTER);
        // The cover view is shrunk to zero size and hidden, and the content gets a fixed 375 x 315
        // dp box centred in the root.
        mutParam.width = 0;
        mutParam.height = 0;
        sponsorParam.width = GenseeUtils.dp2px(getContext(), 375);
        sponsorParam.height = GenseeUtils.dp2px(getContext(), 315);
        viewCover.setLayoutParams(mutParam);
        viewCover.setVisibility(View.GONE);
        llSponsorContent.setLayoutParams(sponsorParam);

    }
}
