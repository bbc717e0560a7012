/*
 * Shows the settings screen that SettingHolder builds from gl_setting_layout, passing the INITHOST
 * intent flag, which is false when absent. A back press first runs the holder's back handling and
 * then finishes as usual.
 */
package com.gensee.glivesdk.glive;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.SettingHolder;

public class SettingActivity extends BaseActivity {

    private SettingHolder mSettingHolder;

    @Override
    public void onBackPressed() {
        if (mSettingHolder != null) {
            mSettingHolder.back();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean extra = getIntent().getBooleanExtra("INITHOST", false);
        mSettingHolder = new SettingHolder(LayoutInflater.from(this).inflate(R.layout.gl_setting_layout, null), Boolean.valueOf(extra));
        setContentView(mSettingHolder.getRootView());
    }

}
