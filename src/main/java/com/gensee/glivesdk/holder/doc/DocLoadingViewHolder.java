/*
 * Plays a frame-by-frame loading animation on one ImageView. The AnimationDrawable is built lazily
 * on first use from drawable resources named c00 to c38, 40 ms per frame. It is then kept as the
 * view's background. loadingStart and loadingStop show or hide the holder and start or stop that
 * animation.
 */
package com.gensee.glivesdk.holder.doc;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class DocLoadingViewHolder extends BaseHolder {
    private ImageView loadingView;

    public DocLoadingViewHolder(View view, Object data) {
        super(view, data);
    }

    /**
     * Builds once: a non-null background means the animation already exists, so later calls return
     * early. It runs 39 frames, 0 to 38, so one pass lasts 39 × 40 = 1560 ms.
     */
    private void initAnimationDrawable() {
        if (loadingView.getBackground() != null) {
            return;
        }
        AnimationDrawable animationDrawable = new AnimationDrawable();
        BitmapFactory.Options options = new BitmapFactory.Options();
        getContext().getResources().getDisplayMetrics();
        int frame = 0;
        for (; ; ) {
            if (frame >= 39) {
                loadingView.setBackground(animationDrawable);
                return;
            }
            // Pads the frame number to two digits, so frame 7 becomes "c07", matching the resource
            // names.
            String frameNumber = String.format("%02d", new Object[]{Integer.valueOf(frame)});
            String frameName = "c" + frameNumber;
            // Frames are looked up by name at runtime, so the drawables c00 to c38 must exist in
            // this package.
            int resId = getContext().getResources().getIdentifier(frameName, "drawable", getContext().getPackageName());
            animationDrawable.addFrame(new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), resId, options)), 40);
            frame += 1;
        }
    }

    protected void initComp(Object data) {
        this.loadingView = ((ImageView) findViewById(R.id.image_view));
    }

    protected void initData(Object data) {

    }

    public void loadingStart() {
        // Returns quietly if initComp found no image_view.
        if (this.loadingView == null) {
            return;
        }
        show(true);
        initAnimationDrawable();
        ((AnimationDrawable) this.loadingView.getBackground()).start();
    }

    public void loadingStop() {
        if (this.loadingView == null) {
            return;
        }
        show(false);
        // Building here too means the cast below still finds an AnimationDrawable when stop is
        // called before any start.
        initAnimationDrawable();
        ((AnimationDrawable) this.loadingView.getBackground()).stop();
    }

    public void onClick(View view) {

    }
}
