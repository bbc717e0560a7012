/*
 * Draws a microphone level meter by stacking two bitmaps, a full microphone showing only its lower
 * part according to a percentage, with an empty microphone drawn over it. setPercent stores the
 * level and requests a redraw, and onDraw decodes the bitmaps lazily, so it decodes them again
 * after release() has freed them.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.gensee.glivesdk.glivesdk.R;

public class MicShockView extends AppCompatImageView {
    private Paint mPaint;
    private int strokeWidth;
    private int nRadius;
    private Bitmap mEmptyBitmap;
    private Bitmap mFullBitmap;
    public MicShockView(Context context) {
        this(context, null);
    }

    public MicShockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicShockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The stroke width and radius come from dimension resources and are converted to pixels.
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_shock_stroke_width);
        nRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_shock_radius);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getContext().getResources().getColor(R.color.gl_mic_shock_color));
        mPaint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0);

        // Both bitmaps are decoded on first draw, and again after release() has set them to null.
        if(mEmptyBitmap == null){
            mEmptyBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mic_empty_iv);
        }

        if(mFullBitmap == null){
            mFullBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mic_full_iv);
        }

        Paint paint = new Paint();
        canvas.save();
        // The clip keeps only the lowest nPercent percent of the full bitmap; for example, with
        // height 80 and nPercent 25 the clip starts at 80*75/100 = 60, so the bottom 20 pixels
        // show.
        canvas.clipRect(0, mFullBitmap.getHeight() * (100 - nPercent)/100, mFullBitmap.getWidth(), getHeight());
        canvas.drawBitmap(mFullBitmap, 0, 0, paint);
        canvas.restore();

        // The empty bitmap is drawn after the clip has been restored, so it covers the whole image
        // area.
        canvas.drawBitmap(mEmptyBitmap, 0, 0, paint);
    }

    private int nPercent = 0;

    /**
     * Frees both bitmaps, and after recycle() they must not be drawn, so the fields are set to
     * null for onDraw to decode them again.
     */
    public void release(){
        if(mEmptyBitmap != null){
            mEmptyBitmap.recycle();
            mEmptyBitmap = null;
        }

        if(mFullBitmap != null){
            mFullBitmap.recycle();
            mFullBitmap = null;
        }
    }

    /**
     * postInvalidate lets the level be set from a thread other than the UI thread; the value is
     * used without range checking in the clip formula.
     */
    public void setPercent(int percent){
        nPercent = percent;
        postInvalidate();
    }
}
