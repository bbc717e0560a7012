/*
 * Runs the video bar of a receiver view. After the base bar is built, it finds a video switch, a
 * local video switch and a camera switch in the right bar, plus an audio indicator. It forwards
 * their clicks to the bar listener through the OnReceiverVideoBarListener callbacks. Whether the
 * video switch shows depends on the caller, the current UI mode read from the listener and a
 * GSFastConfig flag, and showVideoFloatBtn maps a numeric show type onto the full-screen or normal
 * button layout.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;

public class VideoReceiverVdBarHolder extends ReceiverVDBarHolder {

    private ImageView imgVideoSwitch;
    private ImageView imgLocalVideoSwitch;
    private ImageView imgCameraSwitch;
    private View audioDefView;
    private ImageView imgAudioDefView;

    public VideoReceiverVdBarHolder(View view, Object data) {
        super(view, data);
    }

    @Override
    protected void initComp(Object data) {
        // rightBar is read right after the base call, so the base setup has to run first.
        super.initComp(data);

        imgVideoSwitch = (ImageView) rightBar.findViewById(R.id.imgVideoSwitch);
        audioDefView = findViewById(R.id.relAudioDef);

        imgVideoSwitch.setOnClickListener(this);
        imgAudioDefView = (ImageView) findViewById(R.id.ivAudioDef);
        // The audio indicator starts unselected; only setImgAudoiDefViewSelect changes it
        // afterwards.
        imgAudioDefView.setSelected(false);

        imgCameraSwitch = (ImageView) rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);

        imgLocalVideoSwitch = (ImageView) rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);
    }

    public void showAudioDefView(boolean visibly) {
        // findViewById returns null when the layout has no such view, so the visibility change is
        // skipped in that case.
        if (audioDefView != null) {
            audioDefView.setVisibility(visibly ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the branches below react only to the three
        // buttons added here.
        super.onClick(v);

        final int id = v.getId();

        if (id == R.id.imgVideoSwitch) {
            delayDismissFloatBtns();

            // When onVdBarListener is set, it must implement OnReceiverVideoBarListener or this
            // unchecked cast throws; a null listener just skips the callback.
            OnReceiverVideoBarListener barListener = (OnReceiverVideoBarListener) onVdBarListener;
            if (null != barListener) {
                barListener.onVideoSwitchClick(v);
            }

        } else if (id == R.id.imgLocalVideoSwitch) {
            delayDismissFloatBtns();

            OnReceiverVideoBarListener barListener = (OnReceiverVideoBarListener) onVdBarListener;
            if (null != barListener) {
                barListener.onLocalVideoSwitchClick(v);
            }

        } else if (id == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();

            OnReceiverVideoBarListener barListener = (OnReceiverVideoBarListener) onVdBarListener;
            if (null != barListener) {
                barListener.onCameraSwitchClick(v);
            }
        }
    }

    @Override
    protected void onContentSwitchClick() {

    }

    protected void onMicSwitchClick(View v) {
    }

    @Override
    protected void onSwitchToFullScreen() {
    }

    protected void onShowFloatTitle(int visibility) {
        // The title visibility is dropped when no listener is set.
        if (null != onVdBarListener) {
            onVdBarListener.onShowFloatTitle(visibility);
        }
    }

    public void selectVideoSwitchBtn(boolean select) {
        // The selected state is the only record of the switch position, and isVideoSwitchSelected
        // reads it back.
        imgVideoSwitch.setSelected(select);
    }

    public boolean isVideoSwitchSelected() {
        return imgVideoSwitch.isSelected();
    }

    protected void showFullBtn() {
        super.showFullBtn();

        // In the full-screen layout the video switch is hidden after the base bar has set up its
        // own buttons.
        imgVideoSwitch.setVisibility(View.GONE);
    }

    protected void showNorBtn(boolean fullSwitchVisiblity, boolean videoSwitchVisiblity) {
        super.showNorBtn(fullSwitchVisiblity, videoSwitchVisiblity);

        // The video switch follows the caller's flag, but showVideoSwitchBtn can still hide it
        // because of the UI mode or the config.
        showVideoSwitchBtn(videoSwitchVisiblity);
    }

    public void showVideoSwitchBtn(boolean visibility) {
        int cur = listener.getUIMode();
        // the switch stays hidden while the lowest mode bit is set
        boolean hideSwitch = (cur & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN;
        // The switch is visible only when the mode check fails, the caller asks for it and
        // isShowCloseVideo allows it. For example, visibility true with the full-screen bit set
        // gives GONE.
        imgVideoSwitch.setVisibility(hideSwitch || !visibility || !GenseeLive.shows(GSFastConfig::isShowCloseVideo) ? View.GONE : View.VISIBLE);
    }

    public void showLocalVideoSwitchBtn(boolean visibility) {
        imgLocalVideoSwitch.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void showCameraSwitchBtn(boolean visibility) {
        // The camera switch needs both the caller's flag and the isShowCameraSwitch config to
        // appear.
        imgCameraSwitch.setVisibility(visibility && GenseeLive.shows(GSFastConfig::isShowCameraSwitch) ? View.VISIBLE : View.GONE);
    }

    public void setLocalVideoSwitchBtnSelected(boolean select) {
        imgLocalVideoSwitch.setSelected(select);
    }

    public void onLocalVideoSwitchClick(View v) {

    }

    public void showAttendeeButtons() {
        // For an attendee, the camera and local video switches are always hidden, whatever the
        // config says.
        imgCameraSwitch.setVisibility(View.GONE);
        imgLocalVideoSwitch.setVisibility(View.GONE);
        showVideoSwitchBtn(true);

        // The hand button is shown only while RTLive reports the live session as started.
        setImageHandVisible(RTLive.getIns().isLiveStart());

        showImageFullScreen(true);
    }

    public void showVideoFloatBtn(int showType) {
        // A show type of 2 gives the normal layout without the full-screen switch, 1 gives it with
        // that switch, and any other value except 3 changes nothing.
        switch (showType) {
            case 3://全屏
                showFullBtn();
                break;
            case 2:
                showNorBtn(false, true);
                break;
            case 1:
                showNorBtn(true, true);
                break;
            default:
                break;
        }
    }

    public void setImgAudoiDefViewSelect(boolean selcet){
        imgAudioDefView.setSelected(selcet);
    }

    /**
     * Extends the base bar listener with the three button callbacks; onClick casts the bar's
     * listener to this type.
     */
    public interface OnReceiverVideoBarListener extends OnVdBarListener {
        void onVideoSwitchClick(View v);

        void onLocalVideoSwitchClick(View v);

        void onCameraSwitchClick(View v);
    }
}
