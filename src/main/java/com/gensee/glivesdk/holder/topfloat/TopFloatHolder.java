/*
 * Manages the top video area's layout mode and screen orientation. The uimode bit mask records
 * full-screen state and what is shown, is saved and restored through a Bundle, and decides in
 * layout whether the root view gets full-screen or top-strip layout params. An
 * OrientationEventListener started in the constructor maps sensor angles to portrait or landscape
 * requests, but setRequestedOrientation applies them only while the full-screen bit is set.
 * onDestroy must be called to stop the sensor. Subclasses supply layoutRestore and showFullScreen
 * to place their own content.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.utils.GenseeLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Top显示的浮标公共抽象类 ，屏幕旋转控制
 */
public abstract class TopFloatHolder extends BaseHolder {
    /**
     * The UI flags are distinct bits (1, 2, 4, 8) combined in uimode, so several can be set
     * together.
     */
    public static final int UI_FULLSCREEN = 1;
    public static final int UI_FULLSCREEN_SHOW_VIDEO = 2;
    //top显示视频
    public static final int UI_NORSCREEN_TOP_VIDEO = (1 << 2);
    public static final int UI_FULLSCREEN_SHOW_SMALL_VIEW = (1 << 3);

    // 界面需要恢复的标识
    protected static final String UI_MODE_KEY = "ui.mode.key";
    protected int uimode = 0;

    public static final int OREITATION_LANDSCAPE = 0;//横屏
    public static final int OREITATION_PORTRAIT = 1;//竖屏

    /**
     * -1 means no orientation applied yet, so the first sensor reading always goes through to a
     * request.
     */
    protected int mCurrentOrient = -1;
    /**
     * Gates the sensor callback so events arriving after stopOrientation are ignored.
     */
    protected boolean bEnable = false;
    private OrientationEventListener mOrientationListener;
    protected LayoutParams fullParam;//全屏时候Layout参数
    protected LayoutParams topFloatParam;//浮标模式下的参数

    public TopFloatHolder(View rootView, Object obj) {
        super(rootView, obj);
        // Starting in the constructor keeps the sensor active from creation until onDestroy.
        startOrientation(getContext());
    }

    @Override
    protected void initData(Object obj) {
    }

    public LayoutParams getFullParam() {
        // The cached params get their size refreshed from the current display metrics on every
        // call, so width and height follow rotation.
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        if (fullParam == null) {
            fullParam = new LayoutParams(metric.widthPixels, metric.heightPixels);
        } else {
            fullParam.width = metric.widthPixels;
            fullParam.height = metric.heightPixels;
        }
        return fullParam;
    }

    //获得Top浮标位置的Layout参数
    public LayoutParams getTopLayoutParam() {
        // Computed once and cached; it mutates and reuses rootView's own RelativeLayout params, so
        // rootView must already have RelativeLayout params.
        if (topFloatParam == null) {
            topFloatParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            topFloatParam.width = getContext().getResources().getDisplayMetrics().widthPixels;
            // Example: width 1080 leaves remainder 8, so str is 8, width becomes 1088, each side
            // margin is -4 to keep it centred, and height becomes 1088*9/16 = 612.
            if (topFloatParam.width % 16 > 0) {// 宽度补齐为16的倍数
                int str = 16 - topFloatParam.width % 16;
                topFloatParam.width = topFloatParam.width + str;
                topFloatParam.rightMargin = topFloatParam.leftMargin = -str / 2;
            }
            topFloatParam.height = topFloatParam.width * 9 / 16;
        }
        return topFloatParam;
    }

    //布局恢复
    public abstract void layoutRestore();

    //文档和视频浮标等显示逻辑控制
    public abstract void showFullScreen(boolean isFull);

    public int getUIMode() {
        return uimode;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stops and releases the orientation sensor; without this call the listener stays enabled.
     */
    public void onDestroy() {
        stopOrientation();
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        outState.putInt(UI_MODE_KEY, uimode);
    }


    @Override
    public void layout(Bundle savedInstanceState) {
        // A restored state replaces uimode entirely, while a fresh start only ORs in the top-video
        // bit, so uimode 0 becomes 4.
        if (savedInstanceState != null) {
            uimode = savedInstanceState.getInt(UI_MODE_KEY);
        } else {
            uimode = uimode | UI_NORSCREEN_TOP_VIDEO;
        }

        // Only the full-screen bit picks the params; other bits do not affect the root view's
        // size.
        if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {//全屏
            rootView.setLayoutParams(getFullParam());
        } else { //浮标
            rootView.setLayoutParams(getTopLayoutParam());
        }
        GenseeLog.i("TopFloatHolder layout uimode = " + uimode);
    }

    public static String timeStamp2Date(long timestamp, String format, String timeZoneId) {
        // A null or empty pattern falls back to a date-time pattern, and a null zone id keeps the
        // formatter's default zone, e.g. timestamp 0 with "UTC" gives "1970-01-01 00:00:00".
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        if (timeZoneId != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        sdf.format(new Date(timestamp));
        return sdf.format(new Date(timestamp));
    }

    /**
     * 切换到横屏
     */
    protected void processBigOrientation() {
        // Requests only on change, so the stream of sensor events inside one range does not repeat
        // the same request.
        if (mCurrentOrient != OREITATION_LANDSCAPE) {
            mCurrentOrient = OREITATION_LANDSCAPE;
            setRequestedOrientation(OREITATION_LANDSCAPE);
        }
    }

    protected void processSmallOrientation() {
        if (mCurrentOrient != OREITATION_PORTRAIT) {
            mCurrentOrient = OREITATION_PORTRAIT;
            setRequestedOrientation(OREITATION_PORTRAIT);
        }
    }

    public void setRequestedOrientation(int mode) {
        // mCurrentOrient has already been updated by the caller even when this returns early, so
        // outside full screen the sensor still records the orientation without applying it.
        if ((uimode & UI_FULLSCREEN) != UI_FULLSCREEN) {//浮标的时候不变方向
            return;
        }
        if (mode == OREITATION_PORTRAIT) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    public void updateUIMode(int uiset, boolean set) {
        // Example: uimode 5 (1|4) with updateUIMode(2, true) becomes 7, and then updateUIMode(1,
        // false) becomes 6.
        uimode = set ? (uimode | uiset) : (uimode & (~uiset));
    }

    /**
     * 开启系统方向感应器
     */
    protected void startOrientation(Context context) {
        // Stopping first ensures a repeated start never leaves an earlier listener enabled.
        stopOrientation();
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!bEnable) {
                    return;
                }
                // Angles within 45 degrees of 0 or 180 map to portrait, and those strictly between
                // 45 and 135 or 225 and 315 map to landscape; the boundaries count as portrait,
                // and -1 (device flat) matches neither branch.
                if ((orientation >= 0 && orientation <= 45)
                        || orientation >= 315
                        || (orientation >= 135 && orientation <= 225)) {
                    processSmallOrientation();
                } else if ((orientation > 45 && orientation < 135)
                        || (orientation > 225 && orientation < 315)) {
                    processBigOrientation();
                }
            }
        };
        // The flag is set before enabling so the first callback is not dropped.
        bEnable = true;
        mOrientationListener.enable();
    }

    /**
     * 关闭系统方向感应器
     */
    protected void stopOrientation() {
        if (mOrientationListener == null) {
            return;
        }
        bEnable = false;
        mOrientationListener.disable();
        // Resetting to -1 lets the next start apply an orientation again even if it matches the
        // old one.
        mCurrentOrient = -1;
        mOrientationListener = null;
    }
}
