package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

/**
 * The bar animates together with a related view (the medal/praise count).
 */
public interface OnRelateAnimationViewListener {
    View onGetRelateAnimationView();

    boolean isFullScreen();

    void onNotifyMedalCountHolderViewVisible(boolean visible);
}
