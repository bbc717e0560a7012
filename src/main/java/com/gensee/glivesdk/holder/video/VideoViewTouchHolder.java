/*
 * Turns touches on the video area into gestures: taps, brightness and volume swipes, and
 * horizontal drags. onTouch first locks each gesture to one direction. Vertical movement is
 * collected by vertricalScroll, which hands it in 50-pixel steps to GSListener.compute. compute
 * picks brightness or volume by which third of the width the finger stays in, and updates both the
 * system value and the overlay text. Every event is also passed to a GestureDetector so that
 * single and double taps reach the OnVideoViewTouchListener. initComp must run before any touch,
 * since it creates the detector and looks up the overlay views.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.utils.GenseeLog;

/**
 * videoview（视频窗口的触摸事件holder）
 */
public class VideoViewTouchHolder extends BaseHolder implements View.OnTouchListener {

    public static final int UNKNOWN_SCROLL = 0;
    public static final int VERTRICAL_SCROLL = 1;
    public static final int HORIZONTAL_SCROLL = 2;
    /**
     * Direction lock for the current gesture; it is reset to UNKNOWN_SCROLL on down, up and
     * cancel.
     */
    protected int nScrollState = UNKNOWN_SCROLL;
    private GestureDetector detector;
    private GSListener gsListener;
    private float lastMotionX = 0;
    private float lastMotinoY = 0;
    protected MotionEvent downEvent;

    /**
     * Upward movement collected since the last brightness or volume step, in pixels; movement down
     * subtracts from it.
     */
    private float scrolY = 0;

    private final int VOLUME_SCROLL_PER = 50; //音量滑动系数
    private final int BRIGHT_SCROLL_PER = 600; //亮度滚动系数
    private final int MIN_SCROLL_LENGTH = 10; //最小的滚动距离

    protected OnVideoViewTouchListener mOnVideoViewTouchListener;

    /**
     * Horizontal offset from the down point at which horizonralScroll last fired.
     */
    private int nLastHorizontalDis = 0;

    public VideoViewTouchHolder(View rootView, Object object) {
        super(rootView, object);
    }

    /**
     * 更改音量和亮度
     */
    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        private ContentResolver resolver;
        private AudioManager mAudioManager = null;
        /**
         * Stays -1 until getAuidoManager first runs; setVolume reaches it only through
         * getCurVolume, which fills it in first.
         */
        private int maxVolume = -1;

        /**
         * Returns -1 when the context is not an Activity. The same -1 is the window default
         * meaning "follow the system brightness".
         */
        private float getAppScreenBrightness() {
            float result;
            try {
                Activity ac = (Activity) getContext();
                result = ac.getWindow().getAttributes().screenBrightness;
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
            }
            return result;
        }

        private AudioManager getAuidoManager() {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            return mAudioManager;
        }

        private int getCurVolume() {
            return getAuidoManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        private int getScreenBrightness() {
            int defVal = -1;
            return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, defVal);
        }

        private void muteVolume() {
            tvVolume.setText(R.string.gl_mute_volume);
            ivVolume.setSelected(true);
        }

        private void onBright(int nPer) {
            tvBright.setText(nPer + "%");
        }

        private void onVolume(int nPer) {
            tvVolume.setText(nPer + "%");
            ivVolume.setSelected(false);
        }

        private void saveScreenBrightness(float f) {
            try {
                Activity ac = (Activity) getContext();
                ac.getWindow().getAttributes().screenBrightness = f;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the level from before the change; the new level appears on the next step. Returns
         * without writing when the level is already at the bound it is moving toward.
         */
        private void setBrightness(float f) {
            float curBrightValue = getAppScreenBrightness();
            // The window follows the system setting, so the 0–255 system value is scaled to 0–1
            // instead. For example, 128 gives 0.502, shown as 50%.
            if (curBrightValue == -1) {
                curBrightValue = getScreenBrightness();
                curBrightValue = (float) curBrightValue / (float) 255;
            }
            onBright((int) (curBrightValue * 100));
            float screenBackLight = curBrightValue + f;
            if (screenBackLight < 0) {
                if (curBrightValue == 0) {
                    return;
                }
                screenBackLight = 0;
            } else if (screenBackLight > 1) {
                if (curBrightValue == 1) {
                    return;
                }
                screenBackLight = 1;
            }
            setScreenBrightness(screenBackLight);
        }

        private void setScreenBrightness(float screenBackLight) {
            Activity ac = (Activity) getContext();
            Window window = ac.getWindow();
            WindowManager.LayoutParams layoutParam = window.getAttributes();
            layoutParam.screenBrightness = screenBackLight;
            window.setAttributes(layoutParam);
        }

        /**
         * Shows the old level first, then clamps the new one to 0..maxVolume and shows the level
         * read back. For example, with old 7 and max 15, it shows 46%; a change of +1 sets 8 and
         * shows 53%.
         */
        private void setVolume(int nChangeVolume) {
            int oldVolume = getCurVolume();
            int per = oldVolume * 100 / maxVolume;
            if (per <= 0) {
                muteVolume();
            } else {
                onVolume(per);
            }

            int curVolume = oldVolume + nChangeVolume;
            if (curVolume < 0) {
                if (oldVolume == 0) {
                    return;
                }
                curVolume = 0;
            } else if (curVolume > maxVolume) {
                if (oldVolume == maxVolume) {
                    return;
                }
                curVolume = maxVolume;
            }
            // Flags 0 change the volume without showing the system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
            per = getCurVolume() * 100 / maxVolume;
            if (per <= 0) {
                muteVolume();
            } else {
                onVolume(per);
            }
        }

        private void showBrightView() {
            lyBrightVolume.setVisibility(View.VISIBLE);
            lyVolume.setVisibility(View.GONE);
            lyBright.setVisibility(View.VISIBLE);
        }

        private void showVolumeView() {
            lyBrightVolume.setVisibility(View.VISIBLE);
            lyVolume.setVisibility(View.VISIBLE);
            lyBright.setVisibility(View.GONE);
        }

        /**
         * Does nothing unless the listener exists and isTouch allows it. Both the down point and
         * the current point must lie in the same outer third of the width. For example, with a
         * width of 900, x < 300 adjusts brightness and x > 600 adjusts volume; the middle third is
         * ignored.
         */
        public void compute(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            GenseeLog.i("compute distanceY = " + distanceY);
            if (mOnVideoViewTouchListener == null || !mOnVideoViewTouchListener.isTouch()) {
                return;
            }

            float firstX = e1.getRawX();
            float lastX = e2.getRawX();
            float width = rootView.getWidth();
            float sideWidth = width / 3;

            if (firstX < sideWidth && lastX < sideWidth) {
                showBrightView();
                // For example, collected upward movement of 60 px gives 60/600 = 0.1, which is 10%
                // brighter.
                float scrolVolume = (float) distanceY / BRIGHT_SCROLL_PER;
                setBrightness(scrolVolume);
            } else if (firstX > width - sideWidth && lastX > width - sideWidth) {
                showVolumeView();
                // The cast applies to distanceY before the division, so integer division truncates
                // toward zero. For example, 73 gives 1 step and -60 gives -1.
                int scrolVolume = (int) distanceY / VOLUME_SCROLL_PER;
                setVolume(scrolVolume);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mOnVideoViewTouchListener != null) {
                mOnVideoViewTouchListener.onVideoViewDoubleClick();
            }
            return true;
        }

        /**
         * The GestureDetector fires this only after the double-tap window has passed, so a double
         * tap does not also produce a single click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnVideoViewTouchListener != null) {
                mOnVideoViewTouchListener.onVideoViewSingleClick();
            }
            return true;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The event is copied because the framework reuses the object it passes in; the
                // copy's raw X anchors horizontal drags.
                downEvent = MotionEvent.obtain(event);
                lastMotionX = event.getX();
                lastMotinoY = event.getY();
                scrolY = 0;
                nScrollState = UNKNOWN_SCROLL;
                break;

            case MotionEvent.ACTION_MOVE: {

                // While no direction is locked, lastMotion still holds the down point, so the
                // distance is measured from where the finger went down. For example, dx=6 and dy=8
                // give exactly 10, which locks vertical because dy > dx.
                if (nScrollState == UNKNOWN_SCROLL) {
                    float moveX = event.getX();
                    float moveY = event.getY();

                    float scrollLengthY = Math.abs(moveY - lastMotinoY);
                    float scrollLengthX = Math.abs(moveX - lastMotionX);

                    Double distantce = Math.sqrt(Math.pow(scrollLengthY, 2) + Math.pow(scrollLengthX, 2));

                    if (distantce >= MIN_SCROLL_LENGTH) {
                        if (scrollLengthY > scrollLengthX) {
                            nScrollState = VERTRICAL_SCROLL;
                        } else {
                            nScrollState = HORIZONTAL_SCROLL;
                        }
                    }
                    detector.onTouchEvent(event);
                    return true;
                }
                if (nScrollState == VERTRICAL_SCROLL) {
                    vertricalScroll(event);
                    detector.onTouchEvent(event);
                    return true;
                }

                // Fires horizonralScroll each time the offset from the down point changes by 60 px
                // since the last firing. For example, moving from down x 100 to 170 fires and
                // stores 70; at 200 the change is only 30, so it does not fire.
                if (null != downEvent) {
                    int rawX = (int) (event.getRawX() - downEvent.getRawX());
                    int nHorizontalDis = Math.abs(rawX - nLastHorizontalDis);
                    if (nHorizontalDis >= 60) {
                        horizonralScroll(event);
                        nLastHorizontalDis = rawX;
                    }
                }

                detector.onTouchEvent(event);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            // Hides the overlays and clears the lock and the horizontal baseline so the next
            // gesture starts fresh.
            case MotionEvent.ACTION_UP: {
                lastMotionX = 0;
                if (lyBrightVolume != null) {
                    lyBrightVolume.setVisibility(View.GONE);
                }
                if (lyBright != null) {
                    lyBright.setVisibility(View.GONE);
                }
                if (lyVolume != null) {
                    lyVolume.setVisibility(View.GONE);
                }
                nScrollState = UNKNOWN_SCROLL;
                nLastHorizontalDis = 0;
                break;
            }
        }
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * Hook for subclasses, called from onTouch during horizontal drags.
     */
    protected void horizonralScroll(MotionEvent event) {
        // do nothing
    }

    private void vertricalScroll(MotionEvent curent) {
        float tmpLastX = curent.getX();
        float tmpLastY = curent.getY();
        // Positive when the finger moves up. The last position is updated below, so each call adds
        // only the change since the previous move.
        float curScrollY = lastMotinoY - tmpLastY;
        scrolY += curScrollY;
        // A step fires once the total reaches 50 px in either direction; the whole collected
        // amount is passed as distanceY and then cleared.
        if (gsListener != null && Math.abs(scrolY) >= VOLUME_SCROLL_PER) {
            if (downEvent != null) {
                float distanceX = tmpLastX - lastMotionX;
                gsListener.compute(downEvent, curent, distanceX, scrolY);
            }
            scrolY = 0;
        }
        lastMotionX = tmpLastX;
        lastMotinoY = tmpLastY;
    }

    public static interface OnVideoViewTouchListener {

        /**
         * 双击事件
         */
        public void onVideoViewDoubleClick();

        /**
         * 单击事件
         */
        public void onVideoViewSingleClick();

        /**
         * 是否触发touch事件
         *
         * @return
         */
        public boolean isTouch();

    }

    @Override
    protected void initComp(Object object) {
        lyBrightVolume = (LinearLayout) findViewById(R.id.volume_bright_ly);
        lyVolume = (LinearLayout) findViewById(R.id.volume_ly);
        ivVolume = (ImageView) findViewById(R.id.volume_iv);
        tvVolume = (TextView) findViewById(R.id.volume_tv);
        lyBright = (LinearLayout) findViewById(R.id.bright_ly);
        tvBright = (TextView) findViewById(R.id.bright_tv);

        // The check keeps a repeated initComp from replacing the detector and its listener.
        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View v) {

    }

    private LinearLayout lyBright, lyVolume, lyBrightVolume;
    private ImageView ivVolume;
    private TextView tvVolume, tvBright;

    public void setOnVideoViewTouchListener(OnVideoViewTouchListener listener) {
        mOnVideoViewTouchListener = listener;
    }
}
