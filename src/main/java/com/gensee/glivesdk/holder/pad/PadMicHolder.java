/*
 * Wraps the pad microphone controls. A click on either mic container closes the local microphone
 * through RTLive. onLevel passes audio levels to the MicShockView, and setMicVisible shows or
 * hides both containers together.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.view.MicShockView;

public class PadMicHolder extends BaseHolder {

    private RelativeLayout relMic;
    private MicShockView mMicShockView;
    private RelativeLayout relMicView;

    public PadMicHolder(View view, Object obj) {
        super(view, obj);
    }

    public void closeMic() {
        // Calls onClick directly, so the mic closes even when no click listener was attached, as
        // long as relMic's id is one of the ids onClick checks.
        onClick(relMic);
    }

    @Override
    protected void initComp(Object data) {
        relMic = (RelativeLayout) findViewById(R.id.pad_mic_rel);
        if (relMic == null) {
            // Falls back to the local-video mic container when the layout has no pad_mic_rel.
            relMic = (RelativeLayout) findViewById(R.id.receiverLocalVideo_mic_rel);
        }
        relMicView = (RelativeLayout) findViewById(R.id.pad_mic_view_rel);
        mMicShockView = (MicShockView) findViewById(R.id.micShockView);
        // If data is null or Boolean true, the views get click listeners. If it is false, they get
        // none. Any non-Boolean value makes the cast throw.
        if (null == data || (Boolean) data) {
            relMicView.setOnClickListener(this);
            relMic.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pad_mic_view_rel || v.getId() == R.id.pad_mic_rel
                || v.getId() == R.id.receiverLocalVideo_mic_rel) {
            RTLive.getIns().audioCloseMic();
        }
    }

    public void onDestroy() {
        // Releases the shock view's resources. It should be the last call on this holder.
        mMicShockView.release();
    }

    public void onLevel(int level) {
        // The level is passed straight to the view as a percent.
        mMicShockView.setPercent(level);
    }

    public void setMicVisible(boolean visible) {
        // Each container is checked for null because a given layout may not contain it.
        if (relMic != null)
            relMic.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (relMicView != null)
            relMicView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
