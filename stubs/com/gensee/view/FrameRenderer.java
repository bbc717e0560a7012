// Stand-in helper for the vendor SDK's video views: draws the last RGBA frame, or a plain placeholder when there is none.
package com.gensee.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.gensee.media.IVideoIndication.RenderMode;

import java.nio.ByteBuffer;

class FrameRenderer {
    int defColor = 0xFF263238;
    Drawable defImg;
    RenderMode mode = RenderMode.RM_ADPT_XY;
    private Bitmap frame;
    private boolean showFrame;

    synchronized boolean receive(byte[] data, int w, int h) {
        if (data == null || w <= 0 || h <= 0 || data.length < w * h * 4) {
            return false;
        }
        if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, w * h * 4));
        showFrame = true;
        return true;
    }

    synchronized void clear() {
        showFrame = false;
    }

    synchronized void draw(Canvas canvas, int vw, int vh) {
        canvas.drawColor(defColor);
        if (showFrame && frame != null) {
            canvas.drawBitmap(frame, null, target(frame.getWidth(), frame.getHeight(), vw, vh, mode), null);
        } else if (defImg != null) {
            int iw = defImg.getIntrinsicWidth() > 0 ? defImg.getIntrinsicWidth() : vw;
            int ih = defImg.getIntrinsicHeight() > 0 ? defImg.getIntrinsicHeight() : vh;
            defImg.setBounds(target(iw, ih, vw, vh, RenderMode.RM_CENTER));
            defImg.draw(canvas);
        }
    }

    /** RM_ADPT_XY stretches, RM_CENTER fits inside, RM_FILL_CENTER_CROP covers the view. */
    static Rect target(int w, int h, int vw, int vh, RenderMode mode) {
        if (mode == RenderMode.RM_ADPT_XY || w <= 0 || h <= 0) {
            return new Rect(0, 0, vw, vh);
        }
        float sx = vw / (float) w;
        float sy = vh / (float) h;
        float s = mode == RenderMode.RM_CENTER ? Math.min(sx, sy) : Math.max(sx, sy);
        int dw = Math.round(w * s);
        int dh = Math.round(h * s);
        return new Rect((vw - dw) / 2, (vh - dh) / 2, (vw + dw) / 2, (vh + dh) / 2);
    }
}
