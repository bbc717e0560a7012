/*
 * Adds an open-document button to the receiver video bar on the pad screen. initComp makes this
 * holder the button's click handler. It also registers the holder as a danmaku show listener, so
 * the context must be a PadReceiverActivity. A click hides the button and forwards it to the bar
 * listener, which must implement OnPadReceiverVideoBarListener. The button comes back only through
 * the two visibility setters, and only when the live config shows both picture-in-picture and
 * documents.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverVdBarHolder;

public class PadVideoReceiverVdBarHolder extends VideoReceiverVdBarHolder {

    private ImageView imgOpenDoc;

    public PadVideoReceiverVdBarHolder(View rootView, Object extra) {
        super(rootView, extra);
    }

    @Override
    protected void initComp(Object extra) {
        super.initComp(extra);

        imgOpenDoc = (ImageView) findViewById(R.id.imgOpenDoc);
        // The danmaku registration casts the context without a check.
        imgOpenDoc.setOnClickListener(this);
        ((PadReceiverActivity) getContext()).addDanmakuShowListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.imgOpenDoc) {
            // The button hides itself on click; only setImgOpenDocVisibility or
            // setImgOpenDocVisible can show it again.
            v.setVisibility(View.GONE);
            // The listener is cast without a check, so any listener set on this bar must be an
            // OnPadReceiverVideoBarListener.
            if (null != onVdBarListener) {
                ((OnPadReceiverVideoBarListener) onVdBarListener).onOpenDocClick(v);
            }
        }
    }

    public void setImgOpenDocVisibility(boolean isShow) {
        // Visible only when isShow is true and the config shows both PIP and documents; for
        // example, isShow true with documents off in the config gives GONE.
        imgOpenDoc.setVisibility(isShow && GenseeLive.shows(config -> config.isShowPIP() && config.isShowDoc()) ? View.VISIBLE : View.GONE);
    }


    /**
     * Applies the same rule as setImgOpenDocVisibility.
     */
    public void setImgOpenDocVisible(boolean isVisible) {
        imgOpenDoc.setVisibility(isVisible && GenseeLive.shows(config -> config.isShowPIP() && config.isShowDoc()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAttendeeButtons() {
        super.showAttendeeButtons();
        // The hand-raise image stays hidden for attendees on the pad bar.
        setImageHandVisible(false);
    }

    public interface OnPadReceiverVideoBarListener extends OnReceiverVideoBarListener {
        void onOpenDocClick(View v);
    }

    @Override
    protected void showNorBtn(boolean rostrum, boolean isWbDoc) {
        super.showNorBtn(rostrum, isWbDoc);

        // The full-screen button shows only while the local user is off the rostrum, and the
        // hand-raise image is hidden in both cases.
        showImageFullScreen(!RTLive.getIns().isSelfOnRostrum());
        setImageHandVisible(false);
    }
}
