package com.gensee.glivesdk.holder;

import android.view.View;

/**
 * Share panel of the pure-video screen; the targets are those of NewShareHolder.
 */
public class PureNewShareHolder extends NewShareHolder {

    public PureNewShareHolder(View view, Object object) {
        super(view, object);
    }
}
