/*
 * Shows the loading overlay in two modes: showLinLoadPb shows the overlay with the progress bar
 * and hides the disconnected view, while showLinLoadNetDisconnected swaps them. show(false) hides
 * the overlay and both inner views, so the next call starts from a clean state. Visibility is only
 * set when it would change.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.view.ViewGroup;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 进度条
 */
public class LoadingViewHolder extends BaseHolder {

    protected View linLoadView;
    protected View linLoadPro;
    protected View linLoadNetDisconnected;
    protected View linloadPb;

    public LoadingViewHolder(View rootView, Object data) {
        super(rootView, data);
    }

    /**
     * Raises the overlay above its siblings so it covers the other views in the same parent.
     */
    public void bringToFront() {
        rootView.bringToFront();
    }

    @Override
    protected void initComp(Object params) {
        linLoadView = findViewById(R.id.linLoadView);
        linLoadPro = findViewById(R.id.linLoadPro);
        linloadPb = findViewById(R.id.lyProgressBar);
        linLoadNetDisconnected = findViewById(R.id.linLoadNetDisconnected);
    }

    @Override
    protected void initData(Object dataObject) {
    }

    @Override
    public void onClick(View v) {
    }

    public void setLinLoadProLayoutParams(ViewGroup.LayoutParams params) {
        linLoadPro.setLayoutParams(params);
    }

    public void showLinLoadPb() {
        show(true);
        linloadPb.setVisibility(View.VISIBLE);
        setLinLoadNetDisconnectedVisible(false);
    }

    public void showLinLoadNetDisconnected() {
        show(true);
        linloadPb.setVisibility(View.GONE);
        setLinLoadNetDisconnectedVisible(true);
    }

    /**
     * Showing only reveals the outer view and leaves the inner views as they were; callers use the
     * two show methods to pick which one is visible.
     */
    @Override
    public void show(boolean isShow) {
        if (isShow) {
            if (linLoadView.getVisibility() != View.VISIBLE) {
                linLoadView.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != linLoadView.getVisibility()) {
                linLoadView.setVisibility(View.GONE);
            }
            if (View.GONE != linLoadNetDisconnected.getVisibility()) {
                setLinLoadNetDisconnectedVisible(false);
            }
            if (View.GONE != linloadPb.getVisibility()) {
                linloadPb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early when the view already has the requested state, so repeated calls set nothing.
     */
    public void setLinLoadNetDisconnectedVisible(boolean isShow) {
        if (isShow) {
            if (linLoadNetDisconnected.getVisibility() == View.VISIBLE) {
                return;
            }
            linLoadNetDisconnected.setVisibility(View.VISIBLE);
        } else {
            if (linLoadNetDisconnected.getVisibility() == View.GONE) {
                return;
            }
            linLoadNetDisconnected.setVisibility(View.GONE);
        }
    }
}
