/*
 * Immutable description of one cell in an operation panel. Its text and icon resource ids,
 * selected flag and click listener are all fixed at construction.
 */
package com.gensee.glivesdk.entity;

import android.view.View;

/**
 * 对视频窗口里某个用户的一项操作（发奖章、开关麦、开关视频……），显示为操作面板里的一格。
 */
public class UserOperateBean {
    private final int textRes;
    private final int iconRes;
    private final boolean selected;
    /**
     * Not checked for null; the getter returns it exactly as it was given.
     */
    private final View.OnClickListener onClickListener;

    public UserOperateBean(int textRes, int iconRes, boolean selected, View.OnClickListener onClickListener) {
        this.textRes = textRes;
        this.iconRes = iconRes;
        this.selected = selected;
        this.onClickListener = onClickListener;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
