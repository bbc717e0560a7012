/*
 * Shows the guest's own camera preview on a tablet as a box floating over the parent
 * RelativeLayout given to the constructor, which the user can drag and tap. Sizing runs through
 * setLandScapeParams or setPotraitLayoutParams. Each builds 16:9 layout params for the video once,
 * caches them, and then fits the background, top area and border to them. Placement runs through
 * setPosition, which writes the shared portraitLeft/portraitBottom margins; onTouch moves those
 * margins while dragging and turns short, still touches into taps on the close icon or the mic
 * area. removeView and restoreView detach and reattach the box, and bRemoveFlag, set between them,
 * keeps setOrientation and onVideoOpen from resizing it while detached.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.Calendar;

/**
 * 平板嘉宾端本地视频，悬浮在父布局上，可拖动
 */
public class PadReceiverLocalVideoHolder extends BaseHolder implements ILocalVideoView.OnCameraPermissionListener, View.OnTouchListener {
    private LocalVideoViewEx localTextureVideoView;
    private ImageView ivClose;
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams landScapeLayoutParams;
    /**
     * Left and bottom margins of the floating box within its parent, used in both orientations
     * despite the name; -1 until initDefaultPosition sets them from a dimension, then changed by
     * dragging.
     */
    private int portraitLeft = -1;
    private int portraitBottom = -1;
    /**
     * Raw screen coordinates of the last pointer position in the current drag, so each move adds
     * only the delta since the previous event.
     */
    private int lastLeft = 0;
    private int lastTop = 0;
    private RelativeLayout parentRootView;
    private ImageView ivBg;
    private PadMicHolder mPadMicHolder;
    /**
     * True between removeView and restoreView; while set, restoreView does its work and
     * setOrientation and onVideoOpen leave the layout alone.
     */
    private boolean bRemoveFlag = false;
    private RelativeLayout rlBorder;
    /**
     * Raw screen position and time of the ACTION_DOWN, compared at ACTION_UP to tell a tap from a
     * drag.
     */
    private int nDownx;
    private int nDowny;
    private long nDownTimeStamp;
    /**
     * A touch that ends within this many pixels of its start on both axes, and within
     * SINGLE_CLICK_TIME_INTERVER milliseconds, counts as a tap.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    private static int SINGLE_CLICK_TIME_INTERVER = 300;//毫秒
    private RelativeLayout rlTmpTop;

    /**
     * @param view
     * @param root 悬浮的话需要一个父布局
     */
    public PadReceiverLocalVideoHolder(View view, Object root) {
        super(view, root);
        parentRootView = (RelativeLayout) root;

    }


    /**
     * Landscape sizing: the width is 20% of the screen width and the height 9/16 of that, centred
     * in its parent with equal negative top and bottom margins of half the gap to a 4:3 height.
     * For a 2000 px wide screen: width 400, 4:3 height 533, 16:9 height 225, margins -154. The
     * params are copied once from the video view's current params and reused on later calls.
     */
    private void setLandScapeParams() {
        if (landScapeLayoutParams == null) {
            landScapeLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
            landScapeLayoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.2);
            int width = landScapeLayoutParams.width;
            int height =  width * 4 / 3;
            int nh = (int) (width / (16d / 9d));
            int margin = (height - nh) / 2;
            landScapeLayoutParams.height = nh;
            landScapeLayoutParams.topMargin = -margin;
            landScapeLayoutParams.bottomMargin = -margin;
            landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        }
        localTextureVideoView.setLayoutParams(landScapeLayoutParams);
        int width = landScapeLayoutParams.width;
        // The background and top area take the video size plus the border dimension, so with the
        // example above and a 4 px border they become 404 by 229.
        int border = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_bianjie);
        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        bgLayoutParams.width = border + landScapeLayoutParams.width;
        bgLayoutParams.height = border + (int) (width / (16d / 9d));
        ivBg.setLayoutParams(bgLayoutParams);
        rlTmpTop.setLayoutParams(new RelativeLayout.LayoutParams(bgLayoutParams.width, bgLayoutParams.height));

        RelativeLayout.LayoutParams borderLayoutParams = (RelativeLayout.LayoutParams) rlBorder.getLayoutParams();
        // The border strip is the video height divided by 2.3 and truncated: 225 gives 97.
        borderLayoutParams.height = (int) (landScapeLayoutParams.height / 2.3);
        rlBorder.setLayoutParams(borderLayoutParams);

    }

    @Override
    protected void initComp(Object root) {
        localTextureVideoView = (LocalVideoViewEx) findViewById(R.id.receiverlocalvideoview);
        localTextureVideoView.setOnCameraPermissionListener(this);
        ivBg = (ImageView) findViewById(R.id.receiverlocalvideoviewIv);
        ivClose = (ImageView) findViewById(R.id.receiverLocalVideoCloseIv);
        rlTmpTop = (RelativeLayout) findViewById(R.id.tmpTop);
        rlBorder = (RelativeLayout) findViewById(R.id.border_rl);
        // Starts with landscape capture orientation; setOrientation resizes only when the camera
        // is already open.
        setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        // The whole box takes the touch so it can be dragged from any point; taps on its parts are
        // found by position in onTouch.
        rootView.setOnTouchListener(this);

        // Mic indicator inside the box; onTouch hit-tests its on-screen bounds, and setMicVisible
        // and onLevel forward to it.
        mPadMicHolder = new PadMicHolder(rootView.findViewById(R.id.receiverLocalVideo_mic_rel),
                false);
    }

    @Override
    protected void initData(Object root) {

    }

    /**
     * Registers this box's preview view with RTLive as the local video view.
     */
    public void setLocalTextureVideoView() {
        RTLive.getIns().setLocalTextureVideoView(localTextureVideoView);
    }

    /**
     * Hides the background and border, stops drag handling and detaches the box from the parent,
     * marking it removed so restoreView can put it back.
     */
    public void removeView() {
        showBorder(false);
        rootView.setOnTouchListener(null);
        parentRootView.removeView(rootView);
        bRemoveFlag = true;
    }

    /**
     * Does nothing unless removeView ran since the last restore; otherwise resizes for the
     * requested orientation and reattaches at the stored margins, anchored to the parent's left
     * and bottom.
     */
    public void restoreView() {
        if (bRemoveFlag) {
            showBorder(true);
            rootView.setOnTouchListener(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (((Activity) getContext()).getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                setPotraitLayoutParams();
            } else {
                setLandScapeParams();
            }
            // These are the margins from before removal, or from the last drag; they stay -1 if
            // initDefaultPosition never ran.
            layoutParams.bottomMargin = portraitBottom;
            layoutParams.leftMargin = portraitLeft;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            View voteView = parentRootView.findViewById(R.id.vote_ly);
            // Inserting right after the vote view draws the box just above it; with no vote view
            // the index is -1 and the box is added last, on top of every child.
            int index = parentRootView.indexOfChild(voteView);
            // A view can have only one parent, so any current parent is detached first; addView
            // would throw otherwise.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            if (index >= 0) {
                parentRootView.addView(rootView, index + 1, layoutParams);
            } else {
                parentRootView.addView(rootView, layoutParams);
            }

            bRemoveFlag = false;
        }
    }

    /**
     * Resets the box to the bottom-left corner, inset by the margin dimension on both sides, and
     * applies it.
     */
    public void initDefaultPosition() {
        portraitLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_margin);
        portraitBottom = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_margin);
        setPosition();
    }

    /**
     * Rewrites the root view's existing params in place with the stored margins; the root must
     * already sit in a RelativeLayout or the cast fails.
     */
    private void setPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = portraitLeft;
        layoutParams.bottomMargin = portraitBottom;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Portrait counterpart of setLandScapeParams, with the width taken as 20% of the screen height
     * instead of the width; for a 1500 px screen height the video is 300 by 168.
     */
    private void setPotraitLayoutParams() {
        if (portraitLayoutParams == null) {
            portraitLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
            portraitLayoutParams.width = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.2);
            int width = portraitLayoutParams.width;
            int height = width * 4 / 3;
            int nh = (int) (width / (16d / 9d));
            int margin = (height - nh) / 2;
            portraitLayoutParams.height = nh;
            portraitLayoutParams.topMargin = -margin;
            portraitLayoutParams.bottomMargin = -margin;
            portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        }
        localTextureVideoView.setLayoutParams(portraitLayoutParams);
        int width = portraitLayoutParams.width;
        int border = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_bianjie);
        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        bgLayoutParams.width = border + portraitLayoutParams.width;
        bgLayoutParams.height = border + (int) (width / (16d / 9d));
        ivBg.setLayoutParams(bgLayoutParams);
        rlTmpTop.setLayoutParams(new RelativeLayout.LayoutParams(bgLayoutParams.width, bgLayoutParams.height));
        RelativeLayout.LayoutParams borderLayoutParams = (RelativeLayout.LayoutParams) rlBorder.getLayoutParams();
        borderLayoutParams.height = (int) (portraitLayoutParams.height / 2.3);
        rlBorder.setLayoutParams(borderLayoutParams);
    }

    public void setMicVisible(boolean bAllow) {
        mPadMicHolder.setMicVisible(bAllow);
    }

    @Override
    public int onCameraPermissionCheck(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCameraPermission() {
        // After an earlier request only a message is shown, posted to the view's queue; otherwise
        // the permission is requested and the camera opened on the preview.
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion),
                            getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localTextureVideoView);
        }
    }

    /**
     * 是否展示本地视频的屏幕
     *
     * @param show
     */
    public void showLocalVideoScreen(boolean show) {
        localTextureVideoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public LocalVideoViewEx getlocalTextureVideoView() {
        return localTextureVideoView;
    }

    public void doCameraSwitch() {
        if (localTextureVideoView != null) {
            localTextureVideoView.doCameraSwitch();
        }
    }

    /**
     * Always passes the capture orientation to the preview; size and default position are reset
     * only while the camera is open, this is not the initial host join and the box is attached,
     * and any dragged position is lost then.
     */
    public void setOrientation(int orientation) {
        localTextureVideoView.setOrientation(GenseeUtils.getVideoCaptureOrientation(orientation));
        GenseeLog.d("RTLive test video setOrientation isVideoOpen" + RTLive.getIns().isVideoCameraOpen());
        if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin() && !bRemoveFlag) {
            // 竖屏转为横屏, 恢复默认位置
            // 横屏转为竖屏, 恢复默认位置
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPotraitLayoutParams();
            } else {
                setLandScapeParams();
            }
            initDefaultPosition();
        }
    }

    @Override
    public void show(boolean show) {
        if (!show) {
            if (rootView.getParent() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                layoutParams.width = 1;
                layoutParams.height = 1;
                rootView.setLayoutParams(layoutParams);
            }
        } else {
            super.show(show);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon turns the camera off through RTLive and hides the whole box.
        if (v.getId() == R.id.receiverLocalVideoCloseIv) {
            RTLive.getIns().videoCloseCamera();
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, keeps this listener receiving the
        // rest of the gesture.
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastLeft = (int) event.getRawX();
                lastTop = (int) event.getRawY();
                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int dx = rawX - lastLeft;
                int dy = rawY - lastTop;
                // Margins follow the finger: a 15 px move right adds 15 to the left margin, and a
                // move down lowers the bottom margin since y grows downward. Both are clamped
                // between zero and the parent's getRight or getBottom minus the box size.
                portraitLeft += dx;
                if (portraitLeft < 0) {
                    portraitLeft = 0;
                }
                if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                    portraitLeft = parentRootView.getRight() - rootView.getWidth();
                }
                portraitBottom -= dy;
                if (portraitBottom <= 0) {
                    portraitBottom = 0;
                }
                if (portraitBottom + rootView.getHeight() >= parentRootView.getBottom()) {
                    portraitBottom = parentRootView.getBottom() - rootView.getHeight();
                }
                lastLeft = rawX;
                lastTop = rawY;
                setPosition();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Calendar c = Calendar.getInstance();
                long timeStamp = c.getTimeInMillis();
                // A tap is an up or cancel within 10 px of the down point on both axes and at most
                // 300 ms later; the down point, not the up point, is then hit-tested against the
                // close icon and the mic area on screen.
                if ((Math.abs(x - nDownx) <= SINGLE_CLICK_DISTANCE) && (Math.abs(y - nDowny)
                        <= SINGLE_CLICK_DISTANCE) && ((timeStamp - nDownTimeStamp) <= SINGLE_CLICK_TIME_INTERVER)) {
                    int[] position = new int[2];
                    ivClose.getLocationOnScreen(position);
                    if (nDownx >= position[0] && nDownx <= position[0] +
                            ivClose.getWidth()) {
                        if (nDowny >= position[1] && nDowny <= position[1]
                                + ivClose.getHeight()) {
                            onClick(ivClose);
                        }
                    }
                    if (mPadMicHolder != null) {
                        int[] position2 = new int[2];
                        mPadMicHolder.getRootView().getLocationOnScreen(position2);
                        if (nDownx >= position2[0] && nDownx <= position2[0] +
                                mPadMicHolder.getRootView().getWidth()) {
                            if (nDowny >= position2[1] && nDowny <= position2[1]
                                    + mPadMicHolder.getRootView().getHeight()) {
                                mPadMicHolder.closeMic();
                            }
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    private void showBorder(boolean bShow) {
        ivBg.setVisibility(bShow ? View.VISIBLE : View.GONE);
        rlBorder.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public RelativeLayout getTmpTop() {
        return rlTmpTop;
    }

    /**
     * Posted so the sizing runs later on the view's queue; skipped while the box is removed, else
     * it sizes for the requested orientation, resets to the default corner and shows the box.
     */
    public void onVideoOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                if (bRemoveFlag) {
                    return;
                }
                if (((Activity) getContext()).getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }
                initDefaultPosition();
                show(true);
            }
        });
    }

    /**
     * Passes the audio level on to the mic indicator.
     */
    public void onLevel(int level) {
        mPadMicHolder.onLevel(level);
    }
}
