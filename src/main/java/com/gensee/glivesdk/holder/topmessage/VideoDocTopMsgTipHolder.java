package com.gensee.glivesdk.holder.topmessage;

import android.view.View;

/**
 * Top banners of the video-and-document screen; they behave as TopMsgTipHolder's.
 */
public class VideoDocTopMsgTipHolder extends TopMsgTipHolder {

    public VideoDocTopMsgTipHolder(View root, Object object) {
        super(root, object);
    }
}
