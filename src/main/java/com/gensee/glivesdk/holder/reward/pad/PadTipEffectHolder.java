package com.gensee.glivesdk.holder.reward.pad;

import android.view.View;

import com.gensee.glivesdk.holder.reward.TipEffectHolder;

/**
 * Pad variant: the pad screen has no middle tabs to sit under, so the banners keep the bottom
 * place in normal mode as in full screen.
 */
public class PadTipEffectHolder extends TipEffectHolder {

    public PadTipEffectHolder(View rootView, Object o) {
        super(rootView, o);
    }

    @Override
    public void showNormal() {
        showFullScreen();
    }
}
