/*
 * Phone slide-in panel that hosts a MoreSettingHoler inside phone_child_more_setting_ly. A tap on
 * the blank area closes it. Opening and closing add right-to-left and left-to-right animations.
 * The hardware-decoder listener is passed through to the child.
 */
package com.gensee.glivesdk.holder.more;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.AnimationUtils;

@SuppressWarnings("EmptyMethod")
public class PhoneMoreSettingHolder extends BaseHolder {

    private MoreSettingHoler moreSettingHoler;

    protected View idcBlankArea;

    public PhoneMoreSettingHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        idcBlankArea = findViewById(R.id.gs_idc_blank_area);
        idcBlankArea.setOnClickListener(this);

        // The child gets a null obj. Because it is created here, setOnSettingHardDecoderListener
        // below works only after initComp has run.
        moreSettingHoler = new MoreSettingHoler(findViewById(R.id.phone_child_more_setting_ly), null);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gs_idc_blank_area){
            // Tapping outside the settings content closes the panel.
            show(false);
        }
    }


    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        moreSettingHoler.setOnSettingHardDecoderListener(onSettingHardDecoderListener);
    }

    @Override
    public void show(boolean show){
        super.show(show);
        if (show){
            AnimationUtils.enterRight2LeftWithAll(rootView);
        }else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }
}
