/*
 * Defines the shared contract for video holders: switching between normal and full screen, setting
 * a click listener, and timing and dismissing the float buttons. It also gives a default layout
 * method and empty hooks for activity results and float button show types.
 */
package com.gensee.glivesdk.holder.video;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;

public abstract class AbstractVideoHolder extends BaseHolder implements OnActivityResult {

    public AbstractVideoHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public abstract void showNormalScreen();

    public abstract void showFullScreen();

    public abstract void setVDListener(IVDClickListener listener);

    public void layout(RelativeLayout.LayoutParams layoutParams) {
        // Replaces the root view's layout params as a whole with the given ones.
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Empty by default; subclasses with float buttons map the show type themselves.
     */
    public void showVideoFloatBtn(int showType) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract void continueShowBtn();
    public abstract void delayDismissFloatBtns();

    public abstract void dismissOwnBtn();

    public abstract void dismisssFloatBtns();
}
