/*
 * Animates a progress graphic by sliding one bitmap from left to right across the view in fixed
 * steps, then starting over. Each onDraw moves the bitmap 36 pixels and schedules the next
 * invalidate 50 milliseconds later, so the loop keeps itself going for as long as the view is
 * drawn.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class LotteryImageView extends View {
    private static final int ITEM_LENGHT = 36;

    public LotteryImageView(Context context) {
        super(context);
        init();
    }

    public LotteryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap mBitmap;
    int nLeft = 0;
    private void init(){
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_progress_item);
        // Starting one step further left than the bitmap's width means the first onDraw, after
        // adding the step, places the bitmap just off the left edge.
        nLeft = -mBitmap.getWidth() - ITEM_LENGHT;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Once the left edge reaches the view's width the bitmap is fully off screen, so it
        // restarts at the left; for example, with a 100-pixel bitmap nLeft resets to -136 and is
        // drawn at -100.
        if(nLeft >= getWidth()){
            nLeft = -(mBitmap.getWidth() + ITEM_LENGHT);
        }
        nLeft += ITEM_LENGHT;
        // Centers the bitmap vertically and draws it at its natural size.
        int top = (getHeight() - mBitmap.getHeight()) / 2;
        int bottom = top + mBitmap.getHeight();
        int right = nLeft + mBitmap.getWidth();

        Rect destRect = new Rect(nLeft, top, right, bottom);

        canvas.drawBitmap(mBitmap, null, destRect, null);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 50);
    }
}
