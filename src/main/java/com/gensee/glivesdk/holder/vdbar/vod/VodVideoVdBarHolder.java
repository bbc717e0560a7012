/*
 * Serves as a playback video bar with no buttons of its own. Clicks are ignored, and only float
 * title visibility is passed on, to an optional OnVodVideoVdBarListener.
 */
package com.gensee.glivesdk.holder.vdbar.vod;

import android.view.View;

import com.gensee.glivesdk.holder.vdbar.VDBarHolder;

public class VodVideoVdBarHolder extends VDBarHolder {

    private OnVodVideoVdBarListener mOnVodVideoVdBarListener;

    public VodVideoVdBarHolder(View view, Object data) {
        super(view, data);
    }

    @Override
    protected void initComp(Object data) {
        // super.initComp is not called, and the root view itself becomes rightBar, so any base
        // code that reads rightBar works on the whole view.
        rightBar = rootView;
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected void onShowFloatTitle(int visibility) {
        // The visibility is dropped when no listener has been set.
        if (null != mOnVodVideoVdBarListener) {
            mOnVodVideoVdBarListener.onShowFloatTitle(visibility);
        }
    }

    public void setOnVodVideoVdBarListener(OnVodVideoVdBarListener mOnVodVideoVdBarListener) {
        this.mOnVodVideoVdBarListener = mOnVodVideoVdBarListener;
    }

    public interface OnVodVideoVdBarListener {

        void onShowFloatTitle(int visibility);
    }
}
