/*
 * The message fills the whole screen as a bare TextView; a missing extra sets null, which the
 * TextView shows as empty text.
 */
package com.gensee.glivesdk.glive;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows why a join failed: the extra "glive.err.act.intent.msg".
 */
public class ErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvMsg = new TextView(this);
        tvMsg.setText(getIntent().getStringExtra("glive.err.act.intent.msg"));
        setContentView(tvMsg);
    }
}
