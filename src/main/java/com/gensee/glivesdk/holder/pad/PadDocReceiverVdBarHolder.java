/*
 * Adds an open-video button to the document receiver's video bar on the pad receiver screen. When
 * the holder is set up, it finds the button and sends the button's clicks to this holder. It also
 * registers the holder with the hosting PadReceiverActivity as a danmaku-show listener. A click on
 * the button hides it and passes the click to the bar listener as OnPadReceiverDocVdBarListener.
 * Whether the button is visible depends on the caller's request and on the PIP config flag.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.DocReceiverVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;

public class PadDocReceiverVdBarHolder extends DocReceiverVdBarHolder {
    private ImageView imgOpenVideo;

    public PadDocReceiverVdBarHolder(View view, Object obj) {
        super(view, obj);
    }

    protected void initComp(Object obj) {
        super.initComp(obj);
        this.imgOpenVideo = (ImageView)this.findViewById(R.id.imgOpenVideo);
        this.imgOpenVideo.setOnClickListener(this);
        // The hosting context must be a PadReceiverActivity, or this cast throws
        // ClassCastException.
        PadReceiverActivity activity = (PadReceiverActivity)this.getContext();
        activity.addDanmakuShowListener(this);
    }

    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.imgOpenVideo) {
            // The button hides itself before the listener runs, so it stays gone until a
            // visibility setter shows it again.
            view.setVisibility(View.GONE);
            // The listener must implement OnPadReceiverDocVdBarListener, or the cast below throws.
            if(this.onVdBarListener != null) {
                ((PadDocReceiverVdBarHolder.OnPadReceiverDocVdBarListener)this.onVdBarListener).onOpenVideoClick(view);
            }
        }

    }

    public void setImgOpenVideoVisibility(boolean isVisible) {
        // Both conditions must hold. For example, with isVisible true and isShowPIP false the
        // button becomes GONE.
        this.imgOpenVideo.setVisibility(isVisible && GenseeLive.shows(GSFastConfig::isShowPIP) ? View.VISIBLE : View.GONE);
    }

    public void setImgOpenVideoVisible(boolean isVisible) {
        // Applies the same rule as setImgOpenVideoVisibility.
        this.imgOpenVideo.setVisibility(isVisible && GenseeLive.shows(GSFastConfig::isShowPIP) ? View.VISIBLE : View.GONE);
    }

    protected void showNorBtn(boolean isNor, boolean isSpeaker) {
        super.showNorBtn(isNor, isSpeaker);
        // The hand icon is hidden after the base logic runs, whatever isNor and isSpeaker are.
        this.setImageHandVisible(false);
    }

    public interface OnPadReceiverDocVdBarListener extends ReceiverVDBarHolder.OnVdBarListener {
        void onOpenVideoClick(View view);
    }
}
