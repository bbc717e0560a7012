/*
 * Shows a tappable tip with the number of new chat messages. setNewMsg posts its update through
 * the holder's post. Tapping the root view notifies the registered OnNewMsgListener, if one is
 * set.
 */
package com.gensee.glivesdk.holder.chat;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class NewMsgHolder extends BaseHolder {
    private TextView tvMsg;

    public NewMsgHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {
        tvMsg = (TextView) findViewById(R.id.new_msg_tv);
        // Clicks made before setOnNewMsgListener is called are ignored.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNewMsgListener != null) {
                    onNewMsgListener.onNewMsgClick();
                }
            }
        });
    }

    public void setNewMsg(final boolean bShow, final int nMsgCount) {
        post(new Runnable() {
            @Override
            public void run() {
                // The tip is visible only when bShow is true and the count is positive, so (true,
                // 0) hides it. The text is still formatted with the count in every case.
                show(bShow && nMsgCount > 0);
                tvMsg.setText(String.format(getString(R.string.gl_new_msg_tip), nMsgCount));
            }
        });
    }

    private OnNewMsgListener onNewMsgListener;

    public void setOnNewMsgListener(OnNewMsgListener onNewMsgListener) {
        this.onNewMsgListener = onNewMsgListener;
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnNewMsgListener {
        void onNewMsgClick();
    }
}
