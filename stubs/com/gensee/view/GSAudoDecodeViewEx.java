// Stand-in for the vendor SDK's GSAudoDecodeViewEx (hardware-decoding video view): shows frames or its default picture.
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class GSAudoDecodeViewEx extends GSVideoView {

    public GSAudoDecodeViewEx(Context context) {
        super(context);
    }

    public GSAudoDecodeViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImg(int resId) {
        setDefaultImgDrawable(getResources().getDrawable(resId));
    }

    public void setDefaultImgDrawable(Drawable drawable) {
        renderer.defImg = drawable;
        postInvalidate();
    }
}
