// Stand-in for the vendor SDK's AnnoFreepenEx: a free-hand pen stroke.
package com.gensee.pdu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class AnnoFreepenEx extends AbsAnno {
    private static BitmapDrawable freepenDrawable;
    private final List<float[]> points = new ArrayList<float[]>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnnoFreepenEx(int color, float width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The picture shown at the pen tip of strokes drawn by others. */
    public static void setFreepenExDrawable(BitmapDrawable drawable) {
        freepenDrawable = drawable;
    }

    public void addPoint(float x, float y) {
        points.add(new float[]{x, y});
    }

    @Override
    public void draw(Canvas canvas, float s, float dx, float dy) {
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0)[0] * s + dx, points.get(0)[1] * s + dy);
        for (float[] p : points) {
            path.lineTo(p[0] * s + dx, p[1] * s + dy);
        }
        float w = paint.getStrokeWidth();
        paint.setStrokeWidth(w * s);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(w);
    }

    @Override
    public boolean hit(float x, float y, float r) {
        float d = r + paint.getStrokeWidth();
        for (float[] p : points) {
            if (Math.abs(p[0] - x) <= d && Math.abs(p[1] - y) <= d) {
                return true;
            }
        }
        return false;
    }
}
