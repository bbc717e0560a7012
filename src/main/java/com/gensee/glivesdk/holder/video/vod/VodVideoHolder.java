/*
 * The video page holder for on-demand playback. It owns the GSVideoView and a "no video" tip, and
 * connects three helper holders: the touch holder on the video area, the play bar and the
 * right-side bar. It forwards calls between them: touch gestures go to the bars, seek and tracking
 * events go back to the touch holder, and full-screen and float-button requests go to the
 * IVDClickListener. initVodVideoTouchHolder, setVodVideoPlayBarHolder and setVDListener must be
 * called before the callbacks that use their objects, because several of those callbacks use them
 * without a null check.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.vdbar.vod.VodVideoVdBarHolder;
import com.gensee.glivesdk.holder.video.AbstractVideoHolder;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSVideoView;

import java.util.Calendar;

/**
 * 点播的视频页面holder
 */
public class VodVideoHolder extends AbstractVideoHolder implements VodVideoVdBarHolder.OnVodVideoVdBarListener,
        VodPlayerImp.OnVodVideoListener, VodVideoViewTouchHolder.OnVodVideoViewTouchListener,
        VodVideoPlayBarHolder.OnVodVideoPlayTouchListener {

    protected static final String TAG = "VodVideoHolder";
    private GSVideoView mGsVideoView;

    private VodVideoPlayBarHolder mVodVideoPlayBarHolder;
    private VodVideoViewTouchHolder mVideoViewTouchHolder;
    private IVDClickListener listener;

    private RelativeLayout rlNoVideoTip;

    @Override
    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initComp(Object object) {
        mGsVideoView = (GSVideoView) findViewById(R.id.videoView);

        rlNoVideoTip = (RelativeLayout) findViewById(R.id.relDef);
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View v) {

    }

    public VodVideoHolder(View view, Object object) {
        super(view, object);
    }

    public GSVideoView getVideoView() {
        return mGsVideoView;
    }
    /**
     * Attaches the new touch holder to the touch_rl child of the given view, not to this holder's
     * root.
     */
    public void initVodVideoTouchHolder(View videoViewTouchView){
        mVideoViewTouchHolder = new VodVideoViewTouchHolder(videoViewTouchView, null);
        mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
        videoViewTouchView.findViewById(R.id.touch_rl).setOnTouchListener(mVideoViewTouchHolder);
    }
    private VodVideoVdBarHolder mVodVideoVdBarHolder;

    public void setVodVideoPlayBarHolder(VodVideoPlayBarHolder holder) {
        mVodVideoPlayBarHolder = holder;
        mVodVideoPlayBarHolder.setOnVodVideoPlayTouchListener(this);
        // The right-side bar holder is created here, so calls that use mVodVideoVdBarHolder need
        // this method to have run first.
        mVodVideoVdBarHolder = new VodVideoVdBarHolder(findViewById(R.id.rightRl), null);
        mVodVideoVdBarHolder.setOnVodVideoVdBarListener(this);
    }

    @Override
    public void dismisssFloatBtns() {
        mVodVideoVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVodVideoVdBarHolder.continueShowBtn();
    }

    @Override
    public void onShowFloatTitle(int nUiMode) {
        if (listener != null) {
            listener.onFloatBtnShow(1, nUiMode);
        }
    }

    @Override
    public void onVideoViewDoubleClick() {
        // Ignores double taps within 500 ms of the last switch, with the timestamp kept on the
        // right-side bar holder. For example, with a last switch at 1000 ms, a tap at 1300 ms is
        // ignored and one at 1600 ms switches and stores 1600.
        long nCurrent = Calendar.getInstance().getTimeInMillis();
        if (nCurrent - mVodVideoVdBarHolder.nLastTime >= 500) {
            listener.onSwitchToFull(1);
            mVodVideoVdBarHolder.nLastTime = nCurrent;
        }
    }

    @Override
    public void onVideoViewSingleClick() {
        mVodVideoVdBarHolder.showFloatBtns();
        ((VodActivity) getContext()).dismissDocFloatButtons();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVodVideoVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void dismissOwnBtn() {
        mVodVideoVdBarHolder.dismissOwnBtn();
    }

    /**
     * Touch gestures are turned off only when the UI mode has all UI_FULLSCREEN bits set and not
     * all UI_FULLSCREEN_SHOW_VIDEO bits. Any other mode allows them.
     */
    @Override
    public boolean isTouch() {
        int nMode = ((VodActivity) getContext()).getUIMode();
        boolean bMediaList = (nMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN;
        boolean bDocList = (nMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO;
        if (bMediaList && !bDocList) {
            return false;
        }
        return true;
    }

    @Override
    public void onStartTrackingDirection(boolean isProgress) {
        mVideoViewTouchHolder.onStartTrackingDirection(isProgress);
    }

    /**
     * The GSVideoView's visibility follows the holder's show state, in addition to whatever
     * super.show does.
     */
    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        if (isShow) {
            mGsVideoView.setVisibility(View.VISIBLE);
        } else {
            mGsVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFullScreen() {
        // Both -1 values are MATCH_PARENT, so the root fills its RelativeLayout parent.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    }

    @Override
    public void showNormalScreen() {

    }

    @Override
    public void onVodVideoPlayTime(String start, String total) {
        mVideoViewTouchHolder.onVodVideoPlayTime(start, total);
    }

    @Override
    public void onStartTrackingTouch() {
        mVideoViewTouchHolder.onStartTrackingTouch();
    }

    @Override
    public void onStopTrackingTouch() {
        mVideoViewTouchHolder.onStopTrackingTouch();
    }

    @Override
    public void onVideoStart() {
        // The tip is hidden when video starts and shown again in onVodInitPlayer; both changes run
        // in a posted Runnable, not directly in the callback.
        post(new Runnable() {

            @Override
            public void run() {
                GenseeLog.d(TAG,"onVideoStart");
                rlNoVideoTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The seek gesture callbacks are forwarded only once a play bar holder has been set, and
     * dropped before that.
     */
    @Override
    public void onVodSeekTouchBegin() {
        if (mVodVideoPlayBarHolder != null) {
            mVodVideoPlayBarHolder.onVodSeekTouchBegin();
        }
    }

    @Override
    public void onVodSeekTouchRate(double rate) {
        if (mVodVideoPlayBarHolder != null) {
            mVodVideoPlayBarHolder.onVodSeekTouchRate(rate);
        }
    }

    @Override
    public void onVodSeekTouchEnd() {
        if (mVodVideoPlayBarHolder != null) {
            mVodVideoPlayBarHolder.onVodSeekTouchEnd();
        }
    }

    @Override
    public void onVodInitPlayer() {
        post(new Runnable() {

            @Override
            public void run() {
                GenseeLog.d(TAG,"onVodInitPlayer");
                rlNoVideoTip.setVisibility(View.VISIBLE);
            }
        });
    }

}
