/*
 * Controls the raise-hand button: clicking it lowers the hand when the icon is selected and raises
 * it otherwise, then notifies the listener passed to initComp. The selected state is not flipped
 * on click; it only changes when updateHand is called, and setImageHandVisible decides whether the
 * button is shown at all.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

/**
 * 举手控制
 */
public class HandHolder extends BaseHolder {

    private View linHand;
    private TextView txtHandTime;
    private ImageView imgHand;

    public interface OnHandHolderListener {
        // user选中hand
        void onImageHandSelect();
    }

    private OnHandHolderListener onHandHolderListener;

    // 背景是否为默认暗色
    private boolean bBg = true;

    public HandHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object params) {
        // initComp's params must be an OnHandHolderListener or null; any other type throws
        // ClassCastException.
        onHandHolderListener = (OnHandHolderListener) params;

        linHand = findViewById(R.id.linHand);
        linHand.setOnClickListener(this);
        imgHand = (ImageView) linHand.findViewById(R.id.imgHand);
        txtHandTime = (TextView) linHand.findViewById(R.id.txtHandTime);
        txtHandTime.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Object dataObject) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linHand) {
            // The icon's selected state stands for the hand being up, as set by updateHand.
            if (imgHand.isSelected()) {
                RTLive.getIns().getRtSdk().roomHanddown(false, null);
            } else {
                RTLive.getIns().getRtSdk().roomHandup("", null);
            }

            if(onHandHolderListener != null) {
                onHandHolderListener.onImageHandSelect();
            }
        }
    }

    public void setImageHandVisible(boolean bVisible) {
        // The hand button appears only when requested, the live has started and the host app's
        // config shows it.
        linHand.setVisibility(bVisible && RTLive.getIns().isLiveStart() && GenseeLive.shows(GSFastConfig::isShowHand) ? View.VISIBLE : View.GONE);
    }

    public void updateHand(String hand, boolean action) {
        // Only the action flag is used; the hand string does not affect the view.
        imgHand.setSelected(action);
    }

    public void setIsBg(boolean b) {
        bBg = b;
    }

}
