/*
 * Shows a microphone level as one of fourteen images, voice_zero through voice_thirteen. onLevel
 * picks the image for a level, but it accepts an update only when more than 500 ms have passed
 * since the last accepted one, then calls postInvalidate. onDraw stretches the current bitmap over
 * the rect that onSizeChanged sets to the view's bounds. onMeasure uses the current image's
 * intrinsic size unless the width spec is EXACTLY.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

import java.util.Calendar;

public class MicVolumeView extends View {

    /**
     * Current image. Every constructor loads voice_zero into it, so onMeasure and onDraw have an
     * image before any level arrives.
     */
    private BitmapDrawable drawable;
    private Rect rect;
    private Paint paint = null;
    // 间隔500毫秒在更新一次图片
    private long nInitTime = Calendar.getInstance().getTimeInMillis();

    public MicVolumeView(Context context) {
        super(context);
        drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);
    }

    public MicVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

        paint = new Paint();

        if (null == drawable) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);
        }
    }

    public MicVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
        drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);

    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.gl_MicVolumeView);
        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null source rect takes the whole bitmap, which is then scaled into the full view
        // bounds. A null paint draws it with default settings.
        canvas.drawBitmap(drawable.getBitmap(), null, rect, null);
    }


    /**
     * Maps the level in bands of 8: 0 gives voice_zero, 1..8 voice_one, and so on up to 89..96
     * voice_twelve, with anything above 96 giving voice_thirteen. For example, 50 falls in 49..56
     * and gives voice_seven. Negative levels land in the voice_one band. Calls that come within
     * 500 ms of the last accepted one are dropped, not queued, so the final level of a burst may
     * never be shown.
     */
    public void onLevel(int lel) {
        long nTempTime = Calendar.getInstance().getTimeInMillis();
        if ((nTempTime - nInitTime) > 500) {
            if (lel == 0) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);
            } else if (lel <= 8) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_one);
            } else if (lel <= 16) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_two);
            } else if (lel <= 24) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_three);
            } else if (lel <= 32) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_four);
            } else if (lel <= 40) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_five);
            } else if (lel <= 48) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_six);
            } else if (lel <= 56) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_seven);
            } else if (lel <= 64) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_eight);
            } else if (lel <= 72) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_nie);
            } else if (lel <= 80) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_ten);
            } else if (lel <= 88) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_eleven);
            } else if (lel <= 96) {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_twelve);
            } else {
                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_thirteen);
            }

            // postInvalidate, unlike invalidate, may be called off the UI thread, so the redraw
            // request works from any caller's thread.
            postInvalidate();

            // The time is advanced only when an update is accepted, so the 500 ms window counts
            // from the last image actually shown.
            nInitTime = nTempTime;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize;
        int hSize;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // For AT_MOST or UNSPECIFIED widths, both dimensions come from the image loaded at that
        // moment, and the spec's limits are not applied. With an EXACTLY width, each dimension
        // follows its own spec through getDefaultSize.
        if (mode != MeasureSpec.EXACTLY) {
            wSize = drawable.getIntrinsicWidth();
            hSize = drawable.getIntrinsicHeight();
        } else {
            wSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            hSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(wSize, hSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change so the destination rect always matches the current view
        // bounds.
        rect = new Rect(0, 0, w, h);
    }
}
