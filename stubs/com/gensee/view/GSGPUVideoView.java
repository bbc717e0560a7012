// Stand-in for the vendor SDK's GSGPUVideoView: a SurfaceView that paints received frames, or a plain placeholder.
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gensee.media.IVideoIndication;

public class GSGPUVideoView extends SurfaceView implements IVideoIndication, SurfaceHolder.Callback {
    private final FrameRenderer renderer = new FrameRenderer();

    public GSGPUVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public GSGPUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setRenderMode(RenderMode mode) {
        renderer.mode = mode;
        paint();
    }

    /** The stand-in always paints with a Canvas, so the surface type only marks it as normal. */
    public void setSurfaceType(int type) {
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    @Override
    public void onReceiveFrame(byte[] data, int width, int height) {
        if (renderer.receive(data, width, height)) {
            paint();
        }
    }

    @Override
    public void renderDefault() {
        renderer.clear();
        paint();
    }

    private void paint() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            renderer.draw(canvas, getWidth(), getHeight());
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        paint();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        paint();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
