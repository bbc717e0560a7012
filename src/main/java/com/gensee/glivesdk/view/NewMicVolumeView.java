/*
 * Shows a microphone level as one of forty images, a1 through a40, with a1 meaning silence.
 * onLevel picks the image for a level in steps of 2.5, loads it and requests a redraw with
 * postInvalidate. There is no throttle, so every call loads and redraws. onDraw scales the bitmap
 * into the rect that onSizeChanged sets to the full view bounds. setToZeroLevel returns the view
 * to a1.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class NewMicVolumeView extends View {

    private BitmapDrawable drawable;
    private Rect rect;

    public NewMicVolumeView(Context context) {
        super(context);

        if (null == drawable) {
            // The field is still null when a constructor runs, so each constructor of the view
            // starts with a1.
            drawable = createBitmapByResourceId(R.drawable.a1);
        }
    }

    public NewMicVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == drawable) {
            drawable = createBitmapByResourceId(R.drawable.a1);
        }

    }

    public NewMicVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null == drawable) {
            drawable = createBitmapByResourceId(R.drawable.a1);
        }

    }


    private BitmapDrawable createBitmapByResourceId(int resourceId) {
        // The cast requires a bitmap drawable; any other kind of drawable resource would throw
        // ClassCastException.
        return (BitmapDrawable) getContext().getResources().getDrawable(resourceId);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception raised while drawing is printed, and that frame goes without the image
        // instead of propagating out of onDraw.
        try {
            canvas.drawBitmap(drawable.getBitmap(), null, rect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * synchronized, so concurrent callers finish choosing and storing an image one at a time. The
     * drawable field is still read by onDraw without that lock.
     */
    public synchronized void onLevel(int lel) {

        // a1 stays in place for level 0, and for any level above 100, because no branch matches
        // those.
        int resId = R.drawable.a1;
        // The int level is widened to double for these comparisons, so the half steps split whole
        // numbers. 1 and 2 give a2, 3..5 give a3, 6 and 7 give a4, and 8 gives a5. Negative levels
        // fall into the first branch and give a2.
        if (lel != 0) {
            if (lel <= 2.5) {
                resId = R.drawable.a2;
            } else if (lel <= 5) {
                resId = R.drawable.a3;
            } else if (lel <= 7.5) {
                resId = R.drawable.a4;
            } else if (lel <= 10) {
                resId = R.drawable.a5;
            } else if (lel <= 12.5) {
                resId = R.drawable.a6;
            } else if (lel <= 15) {
                resId = R.drawable.a7;
            } else if (lel <= 17.5) {
                resId = R.drawable.a8;
            } else if (lel <= 20) {
                resId = R.drawable.a9;
            } else if (lel <= 22.5) {
                resId = R.drawable.a10;
            } else if (lel <= 25) {
                resId = R.drawable.a11;
            } else if (lel <= 27.5) {
                resId = R.drawable.a12;
            } else if (lel <= 30) {
                resId = R.drawable.a13;
            } else if (lel <= 32.5) {
                resId = R.drawable.a14;
            } else if (lel <= 35) {
                resId = R.drawable.a15;
            } else if (lel <= 37.5) {
                resId = R.drawable.a16;
            } else if (lel <= 40) {
                resId = R.drawable.a17;
            } else if (lel <= 42.5) {
                resId = R.drawable.a18;
            } else if (lel <= 45) {
                resId = R.drawable.a19;
            } else if (lel <= 47.5) {
                resId = R.drawable.a20;
            } else if (lel <= 50) {
                resId = R.drawable.a21;
            } else if (lel <= 52.5) {
                resId = R.drawable.a22;
            } else if (lel <= 55) {
                resId = R.drawable.a23;
            } else if (lel <= 57.5) {
                resId = R.drawable.a24;
            } else if (lel <= 60) {
                resId = R.drawable.a25;
            } else if (lel <= 62.5) {
                resId = R.drawable.a26;
            } else if (lel <= 65) {
                resId = R.drawable.a27;
            } else if (lel <= 67.5) {
                resId = R.drawable.a28;
            } else if (lel <= 70) {
                resId = R.drawable.a29;
            } else if (lel <= 72.5) {
                resId = R.drawable.a30;
            } else if (lel <= 75) {
                resId = R.drawable.a31;
            } else if (lel <= 77.5) {
                resId = R.drawable.a32;
            } else if (lel <= 80) {
                resId = R.drawable.a33;
            } else if (lel <= 82.5) {
                resId = R.drawable.a34;
            } else if (lel <= 85) {
                resId = R.drawable.a35;
            } else if (lel <= 87.5) {
                resId = R.drawable.a36;
            } else if (lel <= 90) {
                resId = R.drawable.a37;
            } else if (lel <= 92.5) {
                resId = R.drawable.a38;
            } else if (lel <= 95) {
                resId = R.drawable.a39;
            } else if (lel <= 100) {
                resId = R.drawable.a40;
            }
        }
        drawable = createBitmapByResourceId(resId);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new Rect(0, 0, w, h);
    }

    /**
     * Shows a1 at once, just as onLevel(0) would.
     */
    public void setToZeroLevel() {
        drawable = createBitmapByResourceId(R.drawable.a1);
        postInvalidate();
    }
}
