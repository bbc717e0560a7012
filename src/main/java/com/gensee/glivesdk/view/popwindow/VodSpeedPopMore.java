/*
 * Shows a fixed-size popup of three playback-speed rows. A tap on a row reports that row's index
 * to OnMoreItemClick and dismisses the popup. showWindow centers the popup horizontally on one
 * view, places it above another, and marks the row for the current speed as selected.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 更多popwindow
 */
public class VodSpeedPopMore extends PopupWindow implements View.OnClickListener {
    /**
     * Row indexes passed to onVodSpeedSelect, not the rates themselves: 0, 1 and 2 stand for the
     * rows named 10, 15 and 20.
     */
    public static final int SPEED_RATE_10 = 0;
    public static final int SPEED_RATE_15 = 1;
    public static final int SPEED_RATE_20 = 2;

    private OnMoreItemClick itemClick;
    private float density = 0;
    private LinearLayout speed10ly;
    private ImageView speed10iv;
    private LinearLayout speed15ly;
    private ImageView speed15iv;
    private LinearLayout speed20ly;
    private ImageView speed20iv;

    public VodSpeedPopMore(Context context) {
        super(context);
    }


    public VodSpeedPopMore(Context context, OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.gl_vod_speed_rate_pop_layout, null);


        speed10ly = (LinearLayout) view.findViewById(R.id.speed_rate10_ly);
        speed10iv = (ImageView) view.findViewById(R.id.speed_rate10_iv);
        speed15ly = (LinearLayout) view.findViewById(R.id.speed_rate15_ly);
        speed15iv = (ImageView) view.findViewById(R.id.speed_rate15_iv);
        speed20ly = (LinearLayout) view.findViewById(R.id.speed_rate20_ly);
        speed20iv = (ImageView) view.findViewById(R.id.speed_rate20_iv);
        speed10ly.setOnClickListener(this);
        speed15ly.setOnClickListener(this);
        speed20ly.setOnClickListener(this);

        setContentView(view);
        // A fixed size taken from dimension resources gives getWidth and getHeight real pixel
        // values, which showWindow uses for positioning.
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.gl_player_speed_pop_width));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.gl_player_speed_pop_height));
        setBackgroundDrawable(context.getResources().getDrawable(
                R.color.gl_transparent));
        setOutsideTouchable(false);
        setFocusable(true);

    }


    @Override
    public void onClick(View v) {
        if (itemClick == null) {
            return;
        }
        int id = v.getId();
        // Each row's LinearLayout carries the listener, so the ids compared here are the layout
        // ids, not the icon ids.
        if (id == R.id.speed_rate10_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_10);
        } else if (id == R.id.speed_rate15_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_15);
        } else if (id == R.id.speed_rate20_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_20);
        }
        // Runs for every tap unless itemClick is null.
        dismiss();
    }

    /**
     * popupWindow item监听
     */
    public interface OnMoreItemClick {
        public void onVodSpeedSelect(int speedRate);

    }

    /**
     * @param currentSpeed 当前倍速 SPEED_RATE_10 / SPEED_RATE_15 / SPEED_RATE_20
     */
    public void showWindow(View anchor, View popAnchor, int currentSpeed) {
        // 水平居中于popAnchor, 显示在anchor上方
        int[] location = new int[2];
        popAnchor.getLocationOnScreen(location);
        // The screen x of popAnchor's center minus half the popup width is used as the horizontal
        // offset from anchor. For popAnchor at x 500 and 100px wide, with a 160px popup: 500 + 50
        // - 80 = 470.
        int x = location[0] + popAnchor.getWidth() / 2 - getWidth() / 2;
        // Moving up by the anchor's height plus the popup's height puts the popup's bottom at the
        // anchor's top: with an anchor 120px high and a 300px popup, the offset is -420.
        showAsDropDown(anchor, x, -anchor.getHeight() - getHeight());

        ImageView currentSpeedIv;

        // Any value other than SPEED_RATE_10 or SPEED_RATE_15 falls through to the 20 row.
        if (currentSpeed == SPEED_RATE_10) {
            currentSpeedIv = speed10iv;
        } else if (currentSpeed == SPEED_RATE_15) {
            currentSpeedIv = speed15iv;
        } else {
            currentSpeedIv = speed20iv;
        }
        // The selected mark is set after the window is shown.
        currentSpeedIv.setSelected(true);

    }


}
