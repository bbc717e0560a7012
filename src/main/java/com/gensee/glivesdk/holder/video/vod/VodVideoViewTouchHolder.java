/*
 * Adds horizontal-drag seeking and a seek overlay to the generic video touch handling for VOD
 * playback. During a drag, the horizontal offset from the down event, as a fraction of the view
 * width, goes to the listener, which must implement OnVodVideoViewTouchListener because it is cast
 * to that type. The overlay shows the drag direction and the current and total time. It is also
 * driven by the public methods at the end, which mirror the bar holder's seek-bar touch listener.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;

/**
 * 视频区域touch事件控制
 */
public class VodVideoViewTouchHolder extends VideoViewTouchHolder {

    public VodVideoViewTouchHolder(View rootView, Object object) {
        super(rootView, object);
    }

    private LinearLayout seekTouchLy;
    private ImageView seekDirectionIv;
    private TextView haveTimeTv;
    private TextView allTimeTv;

    @Override
    protected void initComp(Object object) {
        super.initComp(object);
        seekTouchLy = (LinearLayout) findViewById(R.id.seek_pop_ly);
        seekDirectionIv = (ImageView) findViewById(R.id.seek_pop_iv);
        haveTimeTv = (TextView) findViewById(R.id.seek_have_time_pop_tv);
        allTimeTv = (TextView) findViewById(R.id.seek_all_time_pop_tv);
    }


    @Override

    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        // Masking drops the pointer index, so multi-touch variants compare as their base action.
        int actionCode = action & MotionEvent.ACTION_MASK;
        // 水平拖动结束时隐藏进度提示并执行seek
        if ((actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL)
                && (nScrollState == 2)) {
            // Hiding the overlay and reporting the seek end happen before the base class sees the
            // ending event.
            seekTouchLy.setVisibility(View.GONE);
            if (mOnVideoViewTouchListener != null) {
                ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener).onVodSeekTouchEnd();
            }
        }

        super.onTouch(v, event);

        // The event is consumed only while the listener reports a touch in progress.
        if (mOnVideoViewTouchListener != null && mOnVideoViewTouchListener.isTouch()) {
            return true;
        }
        return false;
    }

    @Override
    protected void horizonralScroll(MotionEvent event) {
        if (mOnVideoViewTouchListener != null && mOnVideoViewTouchListener.isTouch()) {
            // Only the first horizontal move of a drag finds the overlay hidden, so begin is
            // reported once per drag.
            if (seekTouchLy.getVisibility() != View.VISIBLE) {
                seekTouchLy.setVisibility(View.VISIBLE);

                if (mOnVideoViewTouchListener != null) {
                    ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener).onVodSeekTouchBegin();
                }
            }

            if (mOnVideoViewTouchListener != null) {
                // For example, on a 1000-pixel-wide view a 250-pixel move right sends rate 0.25
                // and selects the forward arrow.
                seekDirectionIv.setSelected(event.getRawX() > downEvent.getRawX());
                ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener).onVodSeekTouchRate((double) (event.getRawX() - downEvent.getRawX()) / rootView.getWidth());
            }
        }
    }

    public interface OnVodVideoViewTouchListener extends OnVideoViewTouchListener {
        void onVodSeekTouchBegin();

        void onVodSeekTouchEnd();

        void onVodSeekTouchRate(double rate);
    }

    /**
     * Used by the seek-bar drag path, which needs the overlay but not the begin callback.
     */
    public void onStartTrackingTouch() {
        if (seekTouchLy.getVisibility() != View.VISIBLE) {
            seekTouchLy.setVisibility(View.VISIBLE);
        }
    }

    public void onStartTrackingDirection(boolean direction) {
        seekDirectionIv.setSelected(direction);
    }

    public void onStopTrackingTouch() {
        seekTouchLy.setVisibility(View.GONE);
    }

    public void onVodVideoPlayTime(String curTime, String allTime) {
        haveTimeTv.setText(curTime);
        allTimeTv.setText(allTime);
    }
}
