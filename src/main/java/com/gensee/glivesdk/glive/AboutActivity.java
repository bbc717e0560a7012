package com.gensee.glivesdk.glive;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.AboutHolder;

/**
 * The about page; the extra "isPortrait" (default true) is handed to its holder.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPortrait = getIntent().getBooleanExtra("isPortrait", true);
        AboutHolder aboutHolder = new AboutHolder(LayoutInflater.from(this).inflate(R.layout.gl_about_layout, null), isPortrait);
        setContentView(aboutHolder.getRootView());
    }
}
