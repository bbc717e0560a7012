// Stand-in for the vendor SDK's GSVideoViewEx: a video view with a settable placeholder colour and picture.
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class GSVideoViewEx extends GSVideoView {

    public GSVideoViewEx(Context context) {
        super(context);
    }

    public GSVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefColor(int color) {
        renderer.defColor = color;
        postInvalidate();
    }

    /** Shows the picture in place of video; clear also drops the last frame. */
    public void renderDrawble(Bitmap bitmap, boolean clear) {
        renderer.defImg = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        if (clear) {
            renderer.clear();
        }
        postInvalidate();
    }
}
