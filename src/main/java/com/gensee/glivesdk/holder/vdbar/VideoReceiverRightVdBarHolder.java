/*
 * Right-side receiver bar built on ReceiverVDBarHolder. It adds an audio-default view with its
 * image, turns several inherited hooks into empty overrides, and narrows when the full-screen and
 * hand buttons appear. Its showImageFullScreen passes a show request through only in phone mode,
 * and its showNorBtn then forces both buttons hidden after the superclass runs.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;

public class VideoReceiverRightVdBarHolder extends ReceiverVDBarHolder {

    private View audioDefView;
    private ImageView imgAudioDefView;


    public VideoReceiverRightVdBarHolder(View root, Object datas) {
        super(root, datas);
    }


    @Override
    protected void initComp(Object datas) {
        // The superclass setup runs first; then the audio-default views are looked up and the
        // image starts unselected.
        super.initComp(datas);
        audioDefView = findViewById(R.id.relAudioDef);
        imgAudioDefView = (ImageView) findViewById(R.id.ivAudioDef);
        imgAudioDefView.setSelected(false);
    }


    @Override
    protected void onSwitchToFullScreen() {

    }


    @Override
    protected void onShowFloatTitle(int flag) {

    }

    protected void onMicSwitchClick(View view) {

    }


    @Override
    protected void onContentSwitchClick() {

    }

    public void onLocalVideoSwitchClick(View view) {

    }

    @Override
    public void resetStatus() {
        super.resetStatus();
        // On top of the superclass reset, the audio image loses its background; its selected state
        // is left as it is.
        imgAudioDefView.setBackground(null);
    }

    public void showAudioDefView(boolean visible) {
        if (null != audioDefView) {
            audioDefView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setImgAudoiDefViewSelect(boolean select) {
        imgAudioDefView.setSelected(select);
    }

    /**
     * Same mapping as the bottom bar, but cases 1 and 2 reach the showNorBtn override in this
     * class.
     */
    public void showVideoFloatBtn(int scaleType) {
        switch (scaleType) {
            case 1:
                showNorBtn(true, true);
                break;
            case 2:
                showNorBtn(false, true);
                break;
            case 3:
                showFullBtn();
                break;
        }
    }

    @Override
    public void showImageFullScreen(boolean show) {
        // without a listener the mode counts as phone mode
        boolean isInPhoneMode = true;
        if (listener != null) {
            int mode = listener.getUIMode();
            isInPhoneMode = ((mode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN);
        }

        // Outside phone mode a show request is turned off, so the superclass receives true only in
        // phone mode.
        if (!isInPhoneMode) {
            show = false;
        }
        super.showImageFullScreen(show);
    }

    @Override
    protected void showNorBtn(boolean isFolld, boolean isSupportVideo) {
        super.showNorBtn(isFolld, isSupportVideo);
        // These calls run after super.showNorBtn, so they take effect last;
        // showImageFullScreen(false) still goes through the override above.
        showImageFullScreen(false);
        setImageHandVisible(false);

    }

}
