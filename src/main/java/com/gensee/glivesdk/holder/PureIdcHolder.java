package com.gensee.glivesdk.holder;

import android.view.View;

/**
 * Line (IDC) picker of the pure-video screen: the panel form of IdcHolder.
 */
public class PureIdcHolder extends IdcHolder {

    public PureIdcHolder(View rootView, Object data) {
        super(rootView, data);
    }
}
