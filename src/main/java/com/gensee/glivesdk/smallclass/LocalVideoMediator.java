/*
 * Coordinates the local camera and mic controls, the local video view and the live video view as
 * the current user's rostrum and asker state changes. It registers itself with the VideosManager
 * singleton for rostrum-ask changes and with the scene holder for camera and mic taps. Taps go to
 * OnLocalVideoSceneListener, which also supplies the camera and mic state. The holders arrive
 * through setters, and most methods use them without null checks, so they must be set before
 * events arrive. Lifecycle calls forward to whichever holders are set and start or stop video
 * display in VideosManager.
 */
package com.gensee.glivesdk.smallclass;

import android.os.Handler;
import android.view.ViewGroup;

import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.smallclass.LocalVideoSceneHolder;
import com.gensee.glivesdk.holder.smallclass.SmallClassVideosHolder;
import com.gensee.view.beauty.IGSLocalVideoView;

public class LocalVideoMediator implements VideosManager.OnSelfRostrumAskListenr, LocalVideoSceneHolder.OnCameraMicListener
{

    /**
     * Runs rostrum transitions; while it is null, onRostrumAsk drops every change.
     */
    private Handler mHandler;

    private LocalVideoSceneHolder localVideoSceneHolder;

    private PadReceiverLiveVideoHolder liveVideoHolder;

    private PadReceiverLocalVideoHolder localVideoHolder;
    private SmallClassVideosHolder smallClassVideosHolder;

    /**
     * The only source of camera and mic state; while it is null both read as closed and taps are
     * ignored.
     */
    private OnLocalVideoSceneListener onLocalVideoSceneListener;

    public LocalVideoMediator(Handler mHandler)
    {
        this.mHandler = mHandler;
        // Registration happens here, before any holder setter has run, so the holders must be set
        // before the first change is delivered.
        VideosManager.getInstance().setOnSelfRostrumAskListenr(this);
    }

    private boolean isCameraOpen()
    {
        if(onLocalVideoSceneListener != null) {
            return onLocalVideoSceneListener.isCameraOpen();
        }
        return false;
    }

    private boolean isMicOpen() {
        if(onLocalVideoSceneListener != null) {
            return onLocalVideoSceneListener.isMicOpen();
        }
        return false;
    }

    private boolean isSelfOnAskOrRostrum()
    {
        // True if VideosManager reports the user on the rostrum or as an asker.
        return VideosManager.getInstance().isSelfOnRostrum() || VideosManager.getInstance().isSelfOnAsker();
    }

    /**
     * Switches the camera and mic controls between rostrum and non-rostrum layout, then refreshes
     * their content with false.
     */
    private void processCameraMicView(boolean isRostrum)
    {
        localVideoSceneHolder.showCameraMicView(isRostrum);
        localVideoSceneHolder.processCameraMicContent(false);
    }

    //上麦，下麦处理麦克风音频指示器
    private void processMicLevelPb() {
        // The indicator shows only when the mic is open and the user is on the rostrum or asking;
        // with no listener, isMicOpen is false and the indicator stays hidden.
        boolean showPb = isMicOpen() && isSelfOnAskOrRostrum();
        localVideoSceneHolder.showMicPb(showPb);
    }

    private void removeLocalVideoView()
    {
        // Detaches the local video root only if it has a parent, so a call while it is already
        // detached does nothing.
        if (null != localVideoHolder.getRootView().getParent())
        {
            ((ViewGroup) localVideoHolder.getRootView().getParent()).removeView(localVideoHolder.getRootView());
        }
    }

    public void activedSelf(boolean isRostrum)
    {
        // Acts only for an asker who is not on the rostrum; every other combination leaves the
        // live view unchanged.
        if (VideosManager.getInstance().isSelfOnAsker())
        {
            if (!isRostrum)
            {
                liveVideoHolder.setMicInVisible();
            }
        }
    }

    @Override
    public void onCamera(boolean open)
    {
        if(onLocalVideoSceneListener != null) {
            // The flag is inverted: true requests closeVideo and false requests openVideo.
            if (open) {
                onLocalVideoSceneListener.closeVideo();
            } else {
                onLocalVideoSceneListener.openVideo();
            }
        }
    }

    public void onCameraClose()
    {
        // 本地视频关闭
        if (!VideosManager.getInstance().isSelfOnAsker())
        {
            liveVideoHolder.onLocalVideoClose();
        }
        localVideoSceneHolder.setCameraStatus(isCameraOpen());
    }

    public void onCameraOpen()
    {
        // 本地视频开启
        if (!VideosManager.getInstance().isSelfOnAsker())
        {
            liveVideoHolder.onLocalVideoOpen();
        }
        localVideoSceneHolder.setCameraStatus(isCameraOpen());
    }

    public void onDestroy()
    {
        if (null != liveVideoHolder)
        {
            liveVideoHolder.onDestroy();
        }
    }

    @Override
    public BaseActivity onGetActivity()
    {
        // Returns null until the local video holder is set.
        if (null != localVideoHolder)
        {
            return (BaseActivity) localVideoHolder.getActivity();
        }
        return null;
    }

    @Override
    public IGSLocalVideoView onGetLocalVideoView()
    {
        // Requires the local video holder to be set.
        return localVideoHolder.getlocalTextureVideoView();
    }

    @Override
    public void onMic(boolean open)
    {
        if(onLocalVideoSceneListener != null) {
            // Inverted like onCamera: true requests closeMic and false requests openMic.
            if (open) {
                onLocalVideoSceneListener.closeMic();
            } else {
                onLocalVideoSceneListener.openMic();
            }
        }
    }

    public void onMicClose()
    {
        // Refreshes the mic indicator first, then shows the mic status read back from the
        // listener.
        processMicLevelPb();
        localVideoSceneHolder.setMicStatus(isMicOpen());
    }

    public void onMicOpen()
    {
        localVideoSceneHolder.setMicStatus(isMicOpen());
        processMicLevelPb();
        // For an asker, the live view's mic is hidden once the mic opens.
        if (VideosManager.getInstance().isSelfOnAsker())
        {
            liveVideoHolder.setMicInVisible();
        }
    }

    public void onResume()
    {
        if (null != liveVideoHolder)
        {
            liveVideoHolder.onResume();
        }
        if(null != smallClassVideosHolder) {
            smallClassVideosHolder.onResume();
        }
        // Video display restarts even when neither holder is set.
        VideosManager.getInstance().displayVideos();
    }

    @Override
    public void onRostrumAsk(final int from, final int to)
    {
        // Without a handler the change is dropped rather than run inline.
        if (null == mHandler)
        {
            return;
        }
        // 根据自身状态从 from 到 to 的变化，更新本地视频和摄像头麦克风视图
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {

                // Transitions: 0→2 removes the local holder's view, switches the controls to
                // rostrum layout and hides the live mic. 1→2 does the same without removing the
                // view. 2→1 and 2→0 detach the local view and call activedSelf with true or false.
                // 0→1 and 1→0 only reset the controls to non-rostrum layout. Any other pair, such
                // as 1→1, changes nothing in this block.
                if (from == 0 && to == 2) {
                    localVideoHolder.removeView();
                    processCameraMicView(true);
                    liveVideoHolder.setMicInVisible();
                } else if (from == 1 && to == 2) {
                    processCameraMicView(true);
                    liveVideoHolder.setMicInVisible();
                } else if (from == 0 && to == 1) {
                    processCameraMicView(false);
                } else if (from == 2 && to == 1) {
                    removeLocalVideoView();
                    liveVideoHolder.activedSelf(true);
                    processCameraMicView(false);
                } else if (from == 1 && to == 0) {
                    processCameraMicView(false);
                } else if (from == 2 && to == 0) {
                    removeLocalVideoView();
                    liveVideoHolder.activedSelf(false);
                    processCameraMicView(false);
                }

                // Runs for every pair, including unmatched ones, so the mic indicator always
                // reflects the new state.
                processMicLevelPb();
            }
        });
    }

    public void onStop()
    {
        if (null != liveVideoHolder)
        {
            liveVideoHolder.onStop();
        }
        // Video display stops even when no live holder is set.
        VideosManager.getInstance().unDisplayVideos();
    }

    public void setLiveVideoHolder(PadReceiverLiveVideoHolder liveVideoHolder)
    {
        this.liveVideoHolder = liveVideoHolder;
    }

    public void setLocalVideoHolder(PadReceiverLocalVideoHolder localVideoHolder)
    {
        this.localVideoHolder = localVideoHolder;
    }

    public void setLocalVideoSceneHolder(LocalVideoSceneHolder localVideoSceneHolder)
    {
        this.localVideoSceneHolder = localVideoSceneHolder;
        // Registers back as the holder's camera and mic listener, so its taps reach onCamera and
        // onMic.
        this.localVideoSceneHolder.setOnCameraMicListener(this);
    }

    public void setOnLocalVideoSceneListener(OnLocalVideoSceneListener onLocalVideoSceneListener) {
        this.onLocalVideoSceneListener = onLocalVideoSceneListener;
    }

    public void setSmallClassVideosHolder(SmallClassVideosHolder smallClassVideosHolder) {
        this.smallClassVideosHolder = smallClassVideosHolder;
    }

    /**
     * Implemented by the owner of the camera and mic; the mediator only reads state through it and
     * sends open and close requests.
     */
    public interface OnLocalVideoSceneListener {
        /**
         * 麦克风是否打开
         */
        boolean isMicOpen();

        /**
         * 摄像头是否打开
         */
        boolean isCameraOpen();

        /**
         * 关闭摄像头
         */
        void closeVideo();

        /**
         * 打开摄像头
         */
        void openVideo();

        /**
         * 打开麦克风
         */
        void openMic();

        /**
         * 关闭麦克风
         */
        void closeMic();
    }

    /**
     * Normal screen shows the small-class video holder and resumes display; showFullScreen does
     * the reverse. Both require smallClassVideosHolder to be set.
     */
    public void showNorScreen() {
        smallClassVideosHolder.show(true);
        VideosManager.getInstance().displayVideos();
    }

    public void showFullScreen() {
        smallClassVideosHolder.show(false);
        VideosManager.getInstance().unDisplayVideos();
    }
}
