/*
 * Shows a short text, such as a page counter, and hides itself 2 seconds after the most recent
 * call.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class DocPageToast extends BaseHolder {
    private TextView tvToast;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            show(false);
        }
    };

    public DocPageToast(View view, Object data) {
        super(view, data);
    }

    protected void initComp(Object data) {
        this.tvToast = ((TextView) findViewById(R.id.doc_page_toast_tv));
    }

    protected void initData(Object data) {
    }

    public void onClick(View view) {
    }

    /**
     * tvToast must have been found by initComp before this is called.
     */
    public void setDocPageToast(String text) {
        this.tvToast.setText(text);
        show(true);
        // Cancelling the pending hide before re-posting keeps only one hide queued. Calls at 0 s
        // and 1.5 s hide the toast at 3.5 s.
        removeCallbacks(runnable);
        postDelayed(runnable, 2000L);
    }
}
