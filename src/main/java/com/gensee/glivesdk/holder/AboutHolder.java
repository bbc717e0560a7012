/*
 * Drives the about panel: initComp wires the back button, the scan icon and the share popup's
 * close icon to onClick, and fills the version line with the app name and version name. onClick
 * routes back presses to close, which finishes the hosting Activity in landscape mode but only
 * hides the holder in portrait. The scan icon opens the share popup and its close icon hides it
 * again.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * 关于页面
 */
public class AboutHolder extends BaseHolder {

    private ImageView ivClose;
    private TextView tvVersion;

    private ImageView ivPopShareClose;
    private ImageView ivScan;
    private LinearLayout lyPopShare;

    /**
     * Chosen in the constructor from the data argument; a null argument means portrait, so close
     * only hides the panel.
     */
    private boolean isPortrait = true;

    public AboutHolder(View rootView, Object data) {
        super(rootView, data);

        if (data == null) {
            isPortrait = true;
        } else {
            isPortrait = (boolean) data;
        }
    }

    public void close() {
        // Landscape close ends the whole Activity, which requires the holder's context to be an
        // Activity; the cast fails otherwise.
        if (!isPortrait) {
            ((Activity) getContext()).finish();
        } else {
            show(false);
        }
    }

    @Override
    protected void initComp(Object params) {
        ivClose = (ImageView) findViewById(R.id.back);
        ivClose.setOnClickListener(this);

        tvVersion = (TextView) findViewById(R.id.about_tip_tv);
        String version = GenseeUtils.getVersionName(getContext());
        String tip = GenseeUtils.getAppName(getContext()) + " V" + version;
        tvVersion.setText(tip);

        ivScan = (ImageView) findViewById(R.id.about_scan_iv);
        ivScan.setOnClickListener(this);

        lyPopShare = (LinearLayout) findViewById(R.id.about_pop_share_ly);
        ivPopShareClose = (ImageView) findViewById(R.id.about_pop_share_close_iv);
        ivPopShareClose.setOnClickListener(this);
    }

    @Override
    protected void initData(Object dataObject) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            close();
        } else if (id == R.id.about_pop_share_close_iv) {
            lyPopShare.setVisibility(View.GONE);
        } else if (id == R.id.about_scan_iv) {
            if (lyPopShare.getVisibility() == View.VISIBLE) {
                return;
            }
            lyPopShare.setVisibility(View.VISIBLE);
        }
    }
}
