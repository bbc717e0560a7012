/*
 * Runs a settings panel with a hardware-decode toggle and a day/night skin choice. The decode
 * toggle is written to preferences on each click. The skin choice lives only in the selected state
 * of two rows until the panel closes. show records the decode state on open, and onBackPressed
 * compares against it and the stored skin to fire the decode listener or the activity's skinSwitch
 * only on a change. An attached AboutHolder, if showing, is closed first by back.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;

public class SettingHolder extends BaseHolder {
    private AboutHolder mAboutHolder;
    private LinearLayout lyHardDecodeTop, lySkinModeNight, lySkinModeDay;
    private ImageView ivHardDecode, ivBack;
    private OnSettingHardDecoderListener onSettingHardDecoderListener;
    /**
     * Despite its name, this holds the decode selection captured at the last show call, not a
     * change flag.
     */
    private boolean bHardDecodeChanged = false;

    public SettingHolder(View inflate, Object baseView) {
        super(inflate, baseView);
    }

    @Override
    protected void initComp(Object o) {
        ivHardDecode = (ImageView) findViewById(R.id.setting_harddecode_iv);
        ivHardDecode.setOnClickListener(this);
        ivHardDecode.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));

        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        lyHardDecodeTop = (LinearLayout) findViewById(R.id.setting_harddecode_top_ly);
        // A Boolean true init argument hides the decode row; null or false shows it.
        lyHardDecodeTop.setVisibility(o != null && (boolean) o ? View.GONE : View.VISIBLE);

        lySkinModeNight = (LinearLayout) findViewById(R.id.skin_mode_night_ly);
        lySkinModeNight.setOnClickListener(this);

        lySkinModeDay = (LinearLayout) findViewById(R.id.skin_mode_day_ly);
        lySkinModeDay.setOnClickListener(this);

        boolean dayMode = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        selectItem(lySkinModeNight, !dayMode);
        selectItem(lySkinModeDay, dayMode);
    }

    /**
     * Only the first ImageView child, the check mark, is toggled; the loop stops there.
     */
    private void selectItem(LinearLayout linearLayout, boolean bSelected) {
        linearLayout.setSelected(bSelected);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setVisibility(bSelected ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

    public void back() {
        onBackPressed();
    }

    @Override
    protected void initData(Object o) {
    }

    /**
     * Returns false when back was consumed, by closing About or this panel. Returns true when the
     * panel was not showing.
     */
    public boolean onBackPressed() {
        if (mAboutHolder != null && mAboutHolder.isShow()) {
            mAboutHolder.close();
            return false;
        }
        boolean isChange = this.isShow();
        if (isChange) {
            // The listener fires only if the decode selection differs from the one captured when
            // the panel opened.
            if (onSettingHardDecoderListener != null && bHardDecodeChanged != ivHardDecode.isSelected()) {
                onSettingHardDecoderListener.onSettingHardDecoder(ivHardDecode.isSelected());
            }
            // The skin is switched only when the chosen row differs from the stored day flag,
            // whose default is night.
            if (GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false) != lySkinModeDay.isSelected()) {
                ((LiveAcitivity) getContext()).skinSwitch();
            }
            show(false);
        }
        return !isChange;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_harddecode_iv) {
            // Saved at once, unlike the skin choice, which waits for back.
            ivHardDecode.setSelected(!ivHardDecode.isSelected());
            GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", ivHardDecode.isSelected());
        } else if (id == R.id.back) {
            back();
        } else if (id == R.id.skin_mode_night_ly) {
            selectItem(lySkinModeNight, true);
            selectItem(lySkinModeDay, false);
        } else if (id == R.id.skin_mode_day_ly) {
            selectItem(lySkinModeNight, false);
            selectItem(lySkinModeDay, true);
        }
    }

    public void setAboutHoder(AboutHolder mAboutHolder) {
        this.mAboutHolder = mAboutHolder;
    }

    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        this.onSettingHardDecoderListener = onSettingHardDecoderListener;
    }

    public void setRoleStatus(boolean bHost) {
        lyHardDecodeTop.setVisibility(bHost ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show(boolean isShow) {
        // The snapshot is taken before the base show, on both open and close.
        bHardDecodeChanged = ivHardDecode.isSelected();
        super.show(isShow);
    }
}
