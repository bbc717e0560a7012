/*
 * Builds its whole view in code in the constructor: a centred vertical column on a translucent
 * black background, with a ProgressBar above a white TextView. The show overload fills in the
 * text, the cancel behaviour and the cancel listener, and then shows the dialog.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with an optional message below it.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView tvMsg;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels and truncated, so a density of 2.0 gives 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // The alpha byte 0xaa over black gives a backdrop about two thirds opaque.
        layout.setBackgroundColor(0xaa000000);
        layout.addView(new ProgressBar(context));
        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.WHITE);
        layout.addView(tvMsg);
        setContentView(layout);
    }

    /**
     * An empty message hides the text line.
     */
    public void show(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // Both are set on every call, so each show replaces the cancelable flag and the listener
        // left by the previous one.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        show();
    }
}
