// Stand-in for the vendor SDK's GSAudoDecodeViewEx (hardware-decoding video view): shows frames or its default picture.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GSAudoDecodeViewEx extends GSVideoView {

    public GSAudoDecodeViewEx(Context context) {
        super(context);
    }

    public GSAudoDecodeViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImg(int resId) {
        renderer.defImg = getResources().getDrawable(resId);
        postInvalidate();
    }

    /** Placeholder colour and picture; the picture is fitted inside the view whatever the scale type. */
    public void setDefaultImgDrawable(int color, int resId, ImageView.ScaleType scaleType) {
        renderer.defColor = color;
        setDefaultImg(resId);
    }
}
