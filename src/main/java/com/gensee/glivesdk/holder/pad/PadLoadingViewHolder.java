package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.LoadingViewHolder;

/**
 * Loading views of the pad screen, which keep the place the pad layout gives them.
 */
public class PadLoadingViewHolder extends LoadingViewHolder {

    public PadLoadingViewHolder(View rootView, Object data) {
        super(rootView, data);
    }
}
