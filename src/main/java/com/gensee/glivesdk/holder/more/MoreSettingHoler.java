/*
 * Runs two settings toggles backed by GLiveSharePreferences: hardware decoding and background
 * play. Each toggle's selected state is loaded from its preference key when the view is set up. A
 * tap flips that state and writes it back. The hardware-decoding change is also reported to an
 * optional listener.
 */
package com.gensee.glivesdk.holder.more;

import android.view.View;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class MoreSettingHoler extends BaseHolder {

    private View pad_hard_encode_iv;
    private View pad_enable_brackgroun_play_iv;
    /**
     * Optional; it stays null until the setter is called, and the hardware toggle still works
     * without it.
     */
    private OnSettingHardDecoderListener onSettingHardDecoderListener;

    public MoreSettingHoler(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        pad_hard_encode_iv = findViewById(R.id.pad_hard_encode_iv);
        pad_hard_encode_iv.setOnClickListener(this);
        // Uses the one-argument getBoolean, so the default for a missing key is whatever that
        // overload returns.
        pad_hard_encode_iv.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));

        pad_enable_brackgroun_play_iv = findViewById(R.id.pad_enable_brackgroun_play_iv);
        pad_enable_brackgroun_play_iv.setOnClickListener(this);
        // Background play counts as enabled when the preference has never been written.
        pad_enable_brackgroun_play_iv.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true));
    }

    @Override
    protected void initData(Object obj) {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pad_hard_encode_iv){
            // The view is flipped first, then the new value is written, so the view and the stored
            // value agree. The listener receives that same post-flip value.
            pad_hard_encode_iv.setSelected(!pad_hard_encode_iv.isSelected());
            GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", pad_hard_encode_iv.isSelected());
            if (onSettingHardDecoderListener != null) {
                onSettingHardDecoderListener.onSettingHardDecoder(pad_hard_encode_iv.isSelected());
            }
        } else if (v.getId() == R.id.pad_enable_brackgroun_play_iv){
            pad_enable_brackgroun_play_iv.setSelected(!pad_enable_brackgroun_play_iv.isSelected());
            // Background play only persists its new value; no listener is told.
            GLiveSharePreferences.getIns().putBoolean("glive.enable.backgroud.play", pad_enable_brackgroun_play_iv.isSelected());
        }
    }

    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        this.onSettingHardDecoderListener = onSettingHardDecoderListener;
    }
}
