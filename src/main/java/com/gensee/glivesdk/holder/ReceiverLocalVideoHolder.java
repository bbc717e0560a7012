/*
 * Shows the local camera preview as a draggable floating box inside the RelativeLayout passed as
 * baseView. The root view is sized to a 16:9 box whose width comes from
 * GenseeUtils.getWidth3to10Rate. The inner LocalVideoViewEx is made taller (4:3 tall in portrait,
 * 3:4 in landscape), centred, and given negative top and bottom margins so it overflows the box.
 * The position is held in portraitLeft/portraitTop, moved by dragging in onTouch, clamped against
 * the parent edges and the reserved margins, and applied as root margins by setPosition.
 * removeView and restoreView detach and reattach the root, and bRemoveFlag blocks layout updates
 * in between; a border with close and switch controls appears on tap and hides itself after three
 * seconds.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.Calendar;

public class ReceiverLocalVideoHolder extends BaseHolder implements ILocalVideoView.OnCameraPermissionListener, View.OnTouchListener, CustomRelativeLayout.OnScreenSizeChangeListener {

    private LocalVideoViewEx localTextureVideoView;
    private ImageView ivClose;
    private ImageView ivSwitchCamera;
    private GestureDetector detector;

    private RelativeLayout parentRootView;
    /**
     * Root left/top margins inside the parent, used in both orientations; -1 until
     * initDefaultPosition or restoreView fills them.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;
    private LayoutParams portraitLayoutParams;
    private LayoutParams landScapeLayoutParams;
    private GSListener gsListener;
    private RelativeLayout rlBorder;
    /**
     * Raw position and time of ACTION_DOWN, compared on ACTION_UP to decide whether the gesture
     * was a tap on a control.
     */
    private long nDownTimeStamp;
    private int nDownx;
    private int nDowny;
    private static int SINGLE_CLICK_DISTANCE = 10; //点击上下有效距离
    /**
     * A tap must end within 10 px on each axis and within 300 ms of the down event.
     */
    private static int SINGLE_CLICK_TIME_INTERVER = 300;

    /**
     * Posted by showBorder(true) so the border hides itself after the delay.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            showBorder(false);
        }
    };
    /**
     * Space reserved by other UI, set through setBottomAndLeftMargin; dragging may not enter the
     * bottom strip or go left of nLeftMargin.
     */
    private int nBottomMargin = 0;
    private int nLeftMargin = 0;
    /**
     * Last raw pointer position, so each ACTION_MOVE moves the box by the delta since the previous
     * event.
     */
    private int lastLeft = 0;
    private int lastTop = 0;
    /**
     * True between removeView and restoreView; setPosition, onVideoOpen, onScreenSizeChange and
     * setOrientation do nothing while it is set.
     */
    private boolean bRemoveFlag = false;

    public ReceiverLocalVideoHolder(View inflate, Object baseView) {
        super(inflate, baseView);
        // The parent must be a RelativeLayout, because the root's params are cast to
        // RelativeLayout.LayoutParams and the view is removed from and re-added to it.
        parentRootView = (RelativeLayout) baseView;
    }

    private void delayDismissRunnable() {
        postDelayed(dismissRunnable, 3 * 1000);
    }

    @Override
    protected void initComp(Object o) {
        localTextureVideoView = (LocalVideoViewEx) findViewById(R.id.receiverlocalvideoview);
        localTextureVideoView.setOnCameraPermissionListener(this);
        localTextureVideoView.setVideoSize(320, 240);
        ivClose = (ImageView) findViewById(R.id.receiverLocalVideoCloseIv);
        ivSwitchCamera = (ImageView) findViewById(R.id.receiverLocalVideoSwitchIv);
        ivSwitchCamera.setVisibility(GenseeLive.shows(GSFastConfig::isShowCameraSwitch) ? View.VISIBLE : View.GONE);
        // Sets the capture orientation now; the layout part returns early unless the camera is
        // already open.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
        // The detector is built only once, even if initComp runs again.
        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
        rlBorder = (RelativeLayout) findViewById(R.id.border_rl);
        // The whole root takes the touch stream, so dragging works anywhere; the close and switch
        // buttons are hit-tested by hand in onTouch.
        rootView.setOnTouchListener(this);
    }

    /**
     * A single tap toggles the border, which holds the close and switch buttons.
     */
    private class GSListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            showBorder(rlBorder.getVisibility() != View.VISIBLE);
            return false;
        }
    }

    @Override
    protected void initData(Object o) {

    }

    /**
     * Context must be a LiveAcitivity. Configuration.ORIENTATION_PORTRAIT and
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT both equal 1, so the test matches an activity
     * locked to portrait. In portrait, when not full screen, the box sits at left 0 and the top
     * given by the activity. Otherwise it stacks near the bottom left. Example: width 300 gives
     * height 168; screen 1920, bottom 40, mid 20 gives top 1920-336-40-20=1524.
     */
    public void initDefaultPosition() {
        Activity activity = (Activity) getContext();
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if (activity.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT && (uiMode & TopFloatHolder.UI_FULLSCREEN) != TopFloatHolder.UI_FULLSCREEN) {
            portraitLeft = 0;
            portraitTop = ((LiveAcitivity) getContext()).getReceiveLocalVideoTop();
        } else {
            int defY = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_left);
            portraitLeft = Math.max(nLeftMargin, defY);
            int nVideoHeight = getVideoReactWidth() * 9 / 16;
            portraitTop = getContext().getResources().getDisplayMetrics().heightPixels - nVideoHeight * 2 - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_bottom) - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_mid);
        }
        setPosition();
    }

    /**
     * If camera permission was already asked for once, only an error message is shown, posted to
     * the UI thread. Otherwise the helper requests permission and opens the camera on this view.
     */
    @Override
    public void onCameraPermission() {
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
            return;
        }
        PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localTextureVideoView);

    }

    @Override
    public int onCameraPermissionCheck(Context context, String s) {
        return 0;
    }

    public void doCameraSwitch() {
        if (localTextureVideoView != null) {
            localTextureVideoView.doCameraSwitch();
        }
    }

    /**
     * Also reached from onTouch. Close turns the camera off through RTLive and hides the root;
     * switch flips the camera.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.receiverLocalVideoCloseIv) {
            RTLive.getIns().videoCloseCamera();
            rootView.setVisibility(View.GONE);
        } else if (id == R.id.receiverLocalVideoSwitchIv) {
            if (localTextureVideoView != null) {
                localTextureVideoView.doCameraSwitch();
            }
        }
    }

    /**
     * Posted so the parent's bounds are read after the new layout. Nothing happens when the camera
     * is closed, during the host's initial join, after removeView, or in portrait when not full
     * screen. Otherwise the box is pulled back inside the right and bottom edges and the inner
     * params are rebuilt. Resizing and repositioning are skipped when multi-video is hidden at
     * full screen, but the clamped coordinates are kept.
     */
    @Override
    public void onScreenSizeChange() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!RTLive.getIns().isVideoCameraOpen()
                        || RTLive.getIns().isInitHostJoin()
                        || bRemoveFlag) {
                    return;
                } else {
                    Activity activity = (Activity) getContext();
                    int uiMode = ((LiveAcitivity) getContext()).getUIMode();
                    if (activity.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT && (uiMode & TopFloatHolder.UI_FULLSCREEN) != TopFloatHolder.UI_FULLSCREEN) {
                        return;
                    } else {
                        int nVideoWidth = getVideoReactWidth();
                        int nVideoHeight = nVideoWidth * 9 / 16;
                        // Example: parent right 1080, width 300, left 900 gives a new left of 780.
                        if (portraitLeft + nVideoWidth > parentRootView.getRight()) {
                            portraitLeft = parentRootView.getRight() - nVideoWidth;
                        }
                        if (portraitTop + nVideoHeight > parentRootView.getBottom() - nBottomMargin) {
                            portraitTop = parentRootView.getBottom() - nVideoHeight - nBottomMargin;
                        }
                        if (activity.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setPotraitLayoutParams();
                        } else {
                            setLandScapeParams();
                        }
                        if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                            return;
                        }
                        processLocalViewSize();
                        setPosition();
                    }
                }

            }
        });
    }

    /**
     * Always returns true, so this view consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                lastLeft = (int) event.getRawX();
                lastTop = (int) event.getRawY();
                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_MOVE:

                int dx = (int) event.getRawX();
                int dy = (int) event.getRawY();
                // The box moves by the pointer delta. Left is held to [nLeftMargin,
                // parentRight-width] and top to [0, parentBottom-height-nBottomMargin]. The right
                // and bottom checks run last, so they win when the box does not fit.
                int nx = dx - lastLeft;
                int ny = dy - lastTop;
                portraitLeft += nx;
                if (portraitLeft < nLeftMargin) {
                    portraitLeft = nLeftMargin;
                }
                if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                    portraitLeft = parentRootView.getRight() - rootView.getWidth();
                }
                portraitTop += ny;
                if (portraitTop < 0) {
                    portraitTop = 0;
                }
                if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - nBottomMargin) {
                    portraitTop = parentRootView.getBottom() - rootView.getHeight() - nBottomMargin;
                }
                lastLeft = dx;
                lastTop = dy;
                setPosition();
                // The move event goes to the detector here because the early return skips the
                // shared call below.
                detector.onTouchEvent(event);
                return true;

            // CANCEL falls through to UP, and UP falls through to default, so both still reach the
            // detector.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:
                // Controls respond only while the border is visible. The down point is tested
                // against each button's on-screen bounds, close first, and switch only if close
                // was not hit.
                if (rlBorder.getVisibility() == View.VISIBLE) {
                    int nUpX = (int) event.getRawX();
                    int nUpY = (int) event.getRawY();
                    long nMillis = Calendar.getInstance().getTimeInMillis();
                    if (Math.abs(nUpX - nDownx) <= SINGLE_CLICK_DISTANCE && Math.abs(nUpY - nDowny) <= SINGLE_CLICK_DISTANCE && (nMillis - nDownTimeStamp) <= SINGLE_CLICK_TIME_INTERVER) {
                        boolean bClicked = false;
                        int[] closePosition = new int[2];
                        ivClose.getLocationOnScreen(closePosition);
                        if (nDownx >= closePosition[0] && nDownx <= closePosition[0] + ivClose.getWidth()) {
                            //x 轴
                            if (nDowny >= closePosition[1] && nDowny <= closePosition[1] + ivClose.getHeight()) {
                                onClick(ivClose);
                                bClicked = true;
                            }
                        }
                        if (!bClicked) {
                            int[] switchPosition = new int[2];
                            ivSwitchCamera.getLocationOnScreen(switchPosition);
                            if (nDownx >= switchPosition[0] && nDownx <= switchPosition[0] + ivSwitchCamera.getWidth()) {
                                //x 轴
                                if (nDowny >= switchPosition[1] && nDowny <= switchPosition[1] + ivSwitchCamera.getHeight()) {
                                    onClick(ivSwitchCamera);
                                    bClicked = true;
                                }
                            }
                        }

                    }
                }

            default:


                break;
        }
        // Every non-move event reaches the detector, which drives the tap-to-toggle border.
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * Writes the saved coordinates into the root's existing params as margins.
     */
    private void setPosition() {
        if (bRemoveFlag) {
            return;
        }
        LayoutParams rootParams = (LayoutParams) rootView.getLayoutParams();
        rootParams.leftMargin = portraitLeft;
        rootParams.topMargin = portraitTop;
        rootView.setLayoutParams(rootParams);

    }

    /**
     * Box width; every height in this class is width*9/16.
     */
    private int getVideoReactWidth() {
        return GenseeUtils.getWidth3to10Rate(getContext());
    }

    /**
     * Posted to the UI thread. Stores the beauty flag, sizes the root and inner view, resets to
     * the default position, then shows the box with its border.
     */
    public void onVideoOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                if (bRemoveFlag) {
                    return;
                }
                GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
                processLocalViewSize();
                Activity activity = (Activity) getContext();
                if (activity.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }
                initDefaultPosition();
                show(true);
                showBorder(true);
            }
        });

    }

    /**
     * Example: width 320 gives a 320x180 root.
     */
    private void processLocalViewSize() {
        int nVideoWidth = getVideoReactWidth();
        int nVideoHeight = nVideoWidth * 9 / 16;
        LayoutParams rootParams = (LayoutParams) rootView.getLayoutParams();
        rootParams.width = nVideoWidth;
        rootParams.height = nVideoHeight;
        rootView.setLayoutParams(rootParams);
    }

    /**
     * Example: width 320 gives inner height 240, box height 180, margin (240-180)/2=30, so top and
     * bottom margins are -30 and the extra height overflows the box.
     */
    private void setLandScapeParams() {
        landScapeLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
        landScapeLayoutParams.width = getVideoReactWidth();
        int winWidth = landScapeLayoutParams.width;
        int nScreenHeight = winWidth * 3 / 4;
        int nMargin = (nScreenHeight - winWidth * 9 / 16) / 2;
        landScapeLayoutParams.height = nScreenHeight;
        landScapeLayoutParams.topMargin = landScapeLayoutParams.bottomMargin = -nMargin;
        landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        localTextureVideoView.setLayoutParams(landScapeLayoutParams);
    }

    /**
     * Example: width 320 gives inner height 426 (integer division), box height 180, margin
     * (426-180)/2=123, so top and bottom margins are -123.
     */
    private void setPotraitLayoutParams() {
        portraitLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
        portraitLayoutParams.width = getVideoReactWidth();
        int winWidth = portraitLayoutParams.width;
        int nScreenHeight = winWidth * 4 / 3;
        int nMargin = (nScreenHeight - winWidth * 9 / 16) / 2;
        portraitLayoutParams.height = nScreenHeight;
        portraitLayoutParams.topMargin = portraitLayoutParams.bottomMargin = -nMargin;
        portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        localTextureVideoView.setLayoutParams(portraitLayoutParams);
    }

    /**
     * The flag is set last. From then on, layout calls are ignored until restoreView.
     */
    public void removeView() {
        showBorder(false);
        rootView.setOnTouchListener(null);
        parentRootView.removeView(rootView);
        bRemoveFlag = true;
    }

    /**
     * The margins are always stored, but they are applied only while the camera is open and the
     * host is not in its initial join. Only the left lower bound and the bottom upper bound are
     * enforced here.
     */
    public void setBottomAndLeftMargin(int nBottomMargin, int nLeftMargin) {
        this.nBottomMargin = nBottomMargin;
        this.nLeftMargin = nLeftMargin;
        if (!RTLive.getIns().isVideoCameraOpen()
                || RTLive.getIns().isInitHostJoin()) {
            return;
        } else {
            if (this.portraitLeft < nLeftMargin) {
                this.portraitLeft = nLeftMargin;
            }
            if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - this.nBottomMargin) {
                portraitTop = parentRootView.getBottom() - rootView.getHeight() - this.nBottomMargin;
            }
            setPosition();
        }
    }

    /**
     * Does nothing unless removeView ran. New params carry the saved position and a 16:9 size. The
     * root is first detached from any other parent, because addView rejects a child that still has
     * a parent.
     */
    public void restoreView() {
        if (bRemoveFlag) {
            showBorder(true);
            rootView.setOnTouchListener(this);
            LayoutParams localLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (((Activity) getContext()).getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                setPotraitLayoutParams();
            } else {
                //横屏
                setLandScapeParams();
            }
            localLayoutParams.topMargin = portraitTop;
            localLayoutParams.leftMargin = portraitLeft;
            int nVideoWidth = getVideoReactWidth();
            int nVideoHeight = nVideoWidth * 9 / 16;
            localLayoutParams.width = nVideoWidth;
            localLayoutParams.height = nVideoHeight;
            View lotteryLy = parentRootView.findViewById(R.id.lottery_ly);
            int nIndex = parentRootView.indexOfChild(lotteryLy);
            if (rootView.getParent() != null && rootView.getParent() != parentRootView) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // Inserting at the index of lottery_ly places the box just beneath that layer in
            // drawing order. When that layer is absent the index is -1, and the box is appended on
            // top.
            if (nIndex >= 0) {
                parentRootView.addView(rootView, nIndex, localLayoutParams);
            } else {
                parentRootView.addView(rootView, localLayoutParams);

            }
            bRemoveFlag = false;
        }
    }

    /**
     * Toggles only the inner video view; the box and border keep their state.
     */
    public void showLocalVideoScreen(boolean bShow) {
        localTextureVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setLocalTextureVideoView() {
        RTLive.getIns().setLocalTextureVideoView(localTextureVideoView);
    }

    /**
     * The box fills the parent with zero margins. portraitLeft/Top are kept, so a later
     * setPosition or restoreView can bring back the old place.
     */
    public void setLocalTextureVideoViewParams(ViewGroup.LayoutParams layoutParams) {
        localTextureVideoView.setLayoutParams(layoutParams);
        LayoutParams localLayoutParams1 = (LayoutParams) rootView.getLayoutParams();
        localLayoutParams1.width = LayoutParams.MATCH_PARENT;
        localLayoutParams1.height = LayoutParams.MATCH_PARENT;
        localLayoutParams1.leftMargin = 0;
        localLayoutParams1.topMargin = 0;
        rootView.setLayoutParams(localLayoutParams1);
    }

    public LocalVideoViewEx getlocalTextureVideoView() {
        return localTextureVideoView;
    }

    /**
     * Each show cancels any pending hide and restarts the three-second timer, so repeated taps
     * keep the border up.
     */
    private void showBorder(boolean bShow) {
        rlBorder.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow) {
            removeCallbacks(dismissRunnable);
            delayDismissRunnable();
        } else {
            removeCallbacks(dismissRunnable);
        }
    }

    /**
     * The capture orientation is updated even when the layout part returns early. When layout does
     * run, initDefaultPosition discards any position set by dragging.
     */
    public void setOrientation(int orientation) {
        localTextureVideoView.setOrientation(GenseeUtils.getVideoCaptureOrientation(orientation));
        GenseeLog.d("RTLive test video setOrientation isVideoOpen" + RTLive.getIns().isVideoCameraOpen());
        if (!RTLive.getIns().isVideoCameraOpen()
                || RTLive.getIns().isInitHostJoin()
                || bRemoveFlag) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPotraitLayoutParams();
        } else {
            setLandScapeParams(); //这里的约束是相对布局
        }
        initDefaultPosition();
    }

    /**
     * show(false) leaves visibility alone and shrinks the root, and the inner view if attached, to
     * 1x1 px. onVideoOpen and onScreenSizeChange resize them again.
     */
    @Override
    public void show(boolean isShow) {
        if (!isShow) {
            //这里只隐藏
            if (rootView.getParent() != null) {
                if (localTextureVideoView != null && localTextureVideoView.getParent() != null) {
                    LayoutParams params = new LayoutParams(1, 1);
                    localTextureVideoView.setLayoutParams(params);
                }
                LayoutParams localLayoutParams1 = (LayoutParams) rootView.getLayoutParams();
                localLayoutParams1.width = 1;
                localLayoutParams1.height = 1;
                rootView.setLayoutParams(localLayoutParams1);
            }
        } else {
            super.show(isShow);
        }
    }

}
