// Stand-in for the vendor SDK's GSVideoView: shows received frames, or a plain placeholder where the real view renders video.
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.media.IVideoIndication;

public class GSVideoView extends View implements IVideoIndication {
    final FrameRenderer renderer = new FrameRenderer();

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode mode) {
        renderer.mode = mode;
        postInvalidate();
    }

    @Override
    public void onReceiveFrame(byte[] data, int width, int height) {
        if (renderer.receive(data, width, height)) {
            postInvalidate();
        }
    }

    @Override
    public void renderDefault() {
        renderer.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth(), getHeight());
    }
}
