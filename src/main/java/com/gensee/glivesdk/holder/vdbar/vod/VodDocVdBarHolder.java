/*
 * Runs the right-hand bar over the document view during playback, which holds a single full-screen
 * toggle. A tap on the toggle and any float title visibility change go to the OnVodVdBarListener
 * registered through setOnVodVdBarListener.
 */
package com.gensee.glivesdk.holder.vdbar.vod;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;

public class VodDocVdBarHolder extends VDBarHolder {

    private ImageView imgFullScreen;
    private OnVodVdBarListener mOnVodVdBarListener;

    public VodDocVdBarHolder(View view, Object data) {
        super(view, data);
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);

        imgFullScreen = (ImageView) rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.imgSwitchScreen) {
            // With no listener set, the tap only resets the float button timing.
            if (null != mOnVodVdBarListener) {
                mOnVodVdBarListener.onSwitchToFullScreen();
            }
            // Here the listener is notified before delayDismissFloatBtns runs.
            delayDismissFloatBtns();
        }
    }

    @Override
    protected void onShowFloatTitle(int visibility) {
        if (mOnVodVdBarListener != null) {
            mOnVodVdBarListener.onShowFloatTitle(visibility);
        }
    }

    public void setImageFullScreenVisibility(boolean visibility) {
        // INVISIBLE rather than GONE keeps the button's space, so the bar layout does not shift.
        imgFullScreen.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImageFullScreenSelect(boolean visibility) {
        imgFullScreen.setSelected(visibility);
    }

    public void setOnVodVdBarListener(OnVodVdBarListener mOnVodVdBarListener) {
        this.mOnVodVdBarListener = mOnVodVdBarListener;
    }

    public interface OnVodVdBarListener {
        void onSwitchToFullScreen();

        void onShowFloatTitle(int visibility);
    }
}
