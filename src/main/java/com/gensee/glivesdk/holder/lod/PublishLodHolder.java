/*
 * Holds the publish-side LOD screen: initComp finds the video view and wires the stop button.
 * Clicking it asks for confirmation; confirming dismisses the dialog and calls
 * RTLive.getIns().stopLod().
 */
package com.gensee.glivesdk.holder.lod;

import android.view.View;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.media.IVideoIndication;

public class PublishLodHolder extends BaseHolder {


    private IVideoIndication videoView;

    public PublishLodHolder(View view, Object obj) {
        super(view, obj);
    }

    @Override
    protected void initComp(Object obj) {
        // The view with this id must implement IVideoIndication, or the cast fails.
        videoView = (IVideoIndication) findViewById(R.id.pbVideoView);
        findViewById(R.id.tvStopLod).setOnClickListener(this);
    }

    @Override
    protected void initData(Object obj) {
    }

    public IVideoIndication getVideoView() {
        return videoView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvStopLod) {
            // Cancel only dismisses the dialog; the end button dismisses it and then stops the
            // LOD.
            String msg = getString(R.string.gl_sure_stop_lod);
            ((BaseActivity) getContext()).showErrMsg("", msg, getString(R.string.gl_cancel),
                    getContext().getResources().getColor(R.color.gl_dialog_btn_text2),
                    (dialog, which) -> dialog.dismiss(), getString(R.string.gl_end),
                    getContext().getResources().getColor(R.color.gl_dialog_btn_text2),
                    (dialog, which) -> {
                        dialog.dismiss();
                        RTLive.getIns().stopLod();
                    }
                    , null);
        }
    }
}
