package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Microphone level drawn as a wave across the view. The wave height follows the last volume
 * (0..100) and its phase moves on each new level. setVolume may be called from any thread.
 */
public class VoiceLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private volatile int volume;
    private float phase;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        // A silent mic still shows a faint ripple, so the line is visible.
        float amplitude = (getHeight() / 2f - paint.getStrokeWidth()) * Math.max(volume, 3) / 100f;
        phase += 0.6f;
        path.reset();
        for (int x = 0; x <= w; x += 4) {
            // The envelope keeps both ends on the middle line.
            double envelope = Math.sin(Math.PI * x / w);
            float y = (float) (mid + amplitude * envelope * Math.sin(2 * Math.PI * x * 3 / w + phase));
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
