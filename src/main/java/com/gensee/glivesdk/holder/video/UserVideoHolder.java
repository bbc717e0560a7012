/*
 * Shows one remote user's video in a small floating window that can be dragged over the parent
 * RelativeLayout passed as obj. RTLive reports user video joins, leaves and frames; the holder
 * keeps a single playingUserId, asks the SDK to display that user and close the others, and
 * renders only that user's frames. The first frame while hidden posts a show that sizes, lays out
 * and positions the window. Touches move the window through portraitLeft/portraitTop, clamped to
 * the parent. Taps toggle a border holding a close button, which hides itself after 3 seconds;
 * orientation and screen-size changes recompute the layout.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSGPUVideoView;

import java.util.Calendar;

public class UserVideoHolder extends BaseHolder implements RTLive.OnUserVideoListener, View.OnTouchListener, CustomRelativeLayout.OnScreenSizeChangeListener {
    private GSGPUVideoView userVideoView;
    private TextView tvUserVideoName;
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams landScapeLayoutParams;
    /**
     * Left and top margins of the floating window in the parent, used in both orientations; -1
     * until initDefaultPosition or a drag sets them.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;
    private GestureDetector detector;
    private GSListener gsListener;
    private Runnable hideRunner;
    /**
     * Limits used when clamping: the window is kept right of nLeftMargin and nBottomMargin above
     * the parent's bottom.
     */
    private int nBottomMargin = 0;
    private int nLeftMargin = 0;
    /**
     * Raw screen coordinates of the previous touch event; each move applies the difference from
     * them, then replaces them.
     */
    private int lastLeft = 0;
    private int lastTop = 0;
    /**
     * 0 means no user's video is selected, so the next join is accepted.
     */
    private long playingUserId;
    private RelativeLayout rlBorder;
    private ImageView ivClose;
    /**
     * A down/up pair counts as a tap when it moves at most 10 px on each axis and lasts at most
     * 300 ms.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    private static int SINGLE_CLICK_TIME_INTERVER = 300;
    private int nDownx;
    private int nDowny;
    private long nDownTimeStamp;
    private OnUserVideoStatusListener onUserVideoStatusListener;
    private RelativeLayout parentRootView;
    /**
     * True while a show is posted but not yet run, so a burst of frames queues only one show.
     */
    private volatile boolean showPosted = false;

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            showBorder(false);
        }
    };

    /**
     * Not removed first, so repeated calls can leave several pending dismissals.
     */
    private void delayDismissRunnable() {
        postDelayed(dismissRunnable, 3000L);
    }

    /**
     * obj must be the parent RelativeLayout; its right and bottom bound every drag and resize.
     */
    public UserVideoHolder(View root, Object obj) {
        super(root, obj);
        RTLive.getIns().setOnUserVideoListener(this);
        parentRootView = (RelativeLayout) obj;
    }

    /**
     * The window height is always derived from this as width * 9 / 16.
     */
    private int getVideoReactWidth() {
        return GenseeUtils.getWidth3to10Rate(getContext());
    }

    @Override
    protected void initComp(Object obj) {
        userVideoView = (GSGPUVideoView) findViewById(R.id.userVideoView);
        tvUserVideoName = (TextView) findViewById(R.id.tvUserVideoName);
        ivClose = (ImageView) findViewById(R.id.userVideoCloseIv);
        // Guarded so a repeated initComp keeps the existing detector.
        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
        rlBorder = (RelativeLayout) findViewById(R.id.userVideoBorderRL);
        // Touches anywhere on the window go to onTouch, which handles both dragging and taps.
        rootView.setOnTouchListener(this);
    }

    @Override
    protected void initData(Object obj) {
    }

    /**
     * Sizes the outer window to 16:9, e.g. width 360 gives height 202 (202.5 truncated).
     */
    private void processVideoViewSize() {
        int width = getVideoReactWidth();
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.width = width;
        params.height = height;
        rootView.setLayoutParams(params);
    }

    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            showBorder(rlBorder.getVisibility() != View.VISIBLE);
            return false;
        }
    }

    /**
     * Runs on the UI thread via post. It cancels any pending hide from a recent leave so new
     * frames keep the window up, then shows, sizes, applies the orientation layout, resets the
     * position and shows the border.
     */
    private void showWhenVideoDataComing() {
        if (isShow() || showPosted) {
            return;
        }
        showPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                removeCallbacks(hideRunner);
                userVideoView.renderDefault();
                show(true);
                showPosted = false;
                processVideoViewSize();
                if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }
                initDefaultPosition();
                showBorder(true);
            }
        });
    }

    private void setPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.leftMargin = portraitLeft;
        params.topMargin = portraitTop;
        rootView.setLayoutParams(params);
    }

    /**
     * Makes the video view 4:3 and centred, with equal negative top and bottom margins so it
     * overhangs the 16:9 window by the same amount on each side. E.g. width 400: 4:3 height 300,
     * 16:9 height 225, diff 37, margins -37.
     */
    private void setLandScapeParams() {
        landScapeLayoutParams = new RelativeLayout.LayoutParams(userVideoView.getLayoutParams());
        landScapeLayoutParams.width = getVideoReactWidth();
        int nHeight4x3 = landScapeLayoutParams.width * 3 / 4;
        int vHeight = landScapeLayoutParams.width * 9 / 16;
        int diff = (nHeight4x3 - vHeight) / 2;
        landScapeLayoutParams.height = nHeight4x3;
        landScapeLayoutParams.topMargin = -diff;
        landScapeLayoutParams.bottomMargin = -diff;
        landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        userVideoView.setLayoutParams(landScapeLayoutParams);
    }

    /**
     * Same as the landscape case but with height = width * 4 / 3. E.g. width 300: height 400, 16:9
     * height 168, diff 116, margins -116.
     */
    private void setPotraitLayoutParams() {
        portraitLayoutParams = new RelativeLayout.LayoutParams(userVideoView.getLayoutParams());
        portraitLayoutParams.width = getVideoReactWidth();
        int nHeight4x3 = portraitLayoutParams.width * 4 / 3;
        int vHeight = portraitLayoutParams.width * 9 / 16;
        int diff = (nHeight4x3 - vHeight) / 2;
        portraitLayoutParams.height = nHeight4x3;
        portraitLayoutParams.topMargin = -diff;
        portraitLayoutParams.bottomMargin = -diff;
        portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        userVideoView.setLayoutParams(portraitLayoutParams);
    }

    /**
     * In portrait without the full-screen UI bit, the window goes to the left edge at the top the
     * activity reports. Otherwise it is placed from dimension resources near the bottom-left. The
     * context must be a LiveAcitivity.
     */
    public void initDefaultPosition() {
        Activity activity = (Activity) getContext();
        int orientation = activity.getRequestedOrientation();
        int nMode = ((LiveAcitivity) getContext()).getUIMode();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (nMode & TopFloatHolder.UI_FULLSCREEN) != TopFloatHolder.UI_FULLSCREEN) {
            portraitLeft = 0;
            portraitTop = ((LiveAcitivity) getContext()).getReceiveLocalVideoTop();
        } else {
            int nLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_left);
            portraitLeft = Math.max(nLeftMargin, nLeft);
            int videoWidth = getVideoReactWidth();
            int videoHeight = videoWidth * 9 / 16;
            // Leaves room for two window heights plus the bottom and mid gaps, e.g. 1080 px screen
            // and width 320: 1080 - 360 - bottom - mid.
            int nHeight = getContext().getResources().getDisplayMetrics().heightPixels - videoHeight * 2 -
                    getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_bottom) -
                    getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_mid);
            portraitTop = nHeight;
        }
        setPosition();
    }

    public void setOnUserVideoStatusListener(OnUserVideoStatusListener onUserVideoStatusListener) {
        this.onUserVideoStatusListener = onUserVideoStatusListener;
    }

    /**
     * getClickOpenVideoUserId returns the user the caller asked to open; onUserVideoJoin treats 0
     * as none.
     */
    public interface OnUserVideoStatusListener {
        public long getClickOpenVideoUserId();

        public void onUserVideoCloseClick();

        public void onUserVideoJoin(long userId);

        public void onUserVideoLeave(long userId);
    }

    @Override
    public void onClick(View v) {
        // Clearing playingUserId lets the next joining user take the window.
        if (v.getId() == R.id.userVideoCloseIv) {
            if (onUserVideoStatusListener != null) {
                onUserVideoStatusListener.onUserVideoCloseClick();
            }
            playingUserId = 0L;
            show(false);
        }
    }

    @Override
    public void onScreenSizeChange() {
        Activity activity = (Activity) getContext();
        int orientation = activity.getRequestedOrientation();
        int nMode = ((LiveAcitivity) getContext()).getUIMode();
        // Only acts in landscape or full-screen mode; the portrait embedded position comes from
        // initDefaultPosition.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || (nMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
            int clientWidth = getVideoReactWidth();
            int client43Height = clientWidth * 9 / 16;

            // Pulls the window back inside the parent, e.g. parent right 1920, width 576, left
            // 1500 gives left 1344.
            if (portraitLeft + clientWidth > parentRootView.getRight()) {
                portraitLeft = parentRootView.getRight() - clientWidth;
            }
            if (portraitTop + client43Height > parentRootView.getBottom() - nBottomMargin) {
                portraitTop = (parentRootView.getBottom() - client43Height) - nBottomMargin;
            }
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setPotraitLayoutParams();
            } else {
                setLandScapeParams();
            }
            processVideoViewSize();
            setPosition();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking drops the pointer index so multi-touch actions match the plain constants.
        int nTouchType = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (nTouchType) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves during a drag, so
                // view-relative positions would shift under the finger.
                lastLeft = (int) motionEvent.getRawX();
                lastTop = (int) motionEvent.getRawY();
                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int curMoveX = (int) motionEvent.getRawX();
                int curMoveY = (int) motionEvent.getRawY();

                int diffX = curMoveX - lastLeft;
                int diffY = curMoveY - lastTop;

                // The left limit is applied before the right one, so a window wider than the
                // parent ends with its right edge on the parent's right.
                portraitLeft += diffX;
                if (portraitLeft < nLeftMargin) {
                    portraitLeft = nLeftMargin;
                }
                if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                    portraitLeft = parentRootView.getRight() - rootView.getWidth();
                }

                portraitTop += diffY;
                if (portraitTop < 0) {
                    portraitTop = 0;
                }
                if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - nBottomMargin) {
                    portraitTop = (parentRootView.getBottom() - rootView.getHeight()) - nBottomMargin;
                }

                lastLeft = curMoveX;
                lastTop = curMoveY;

                setPosition();
                // Move returns here, so the detector is fed once per move event, not again below.
                detector.onTouchEvent(motionEvent);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The close button is only reachable while the border is shown. E.g. down at
                // (100,200) and up at (105,208) 250 ms later is a tap, and it closes when the down
                // point lies inside the close icon's on-screen bounds.
                if (rlBorder.getVisibility() == View.VISIBLE) {
                    int curx = (int) motionEvent.getRawX();
                    int cury = (int) motionEvent.getRawY();
                    long timeStamp = Calendar.getInstance().getTimeInMillis();
                    if (Math.abs(curx - nDownx) <= SINGLE_CLICK_DISTANCE && Math.abs(cury - nDowny) <= SINGLE_CLICK_DISTANCE && timeStamp - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER) {
                        int[] locations = new int[2];
                        ivClose.getLocationOnScreen(locations);
                        if (nDownx >= locations[0] && nDownx <= locations[0] + ivClose.getWidth() && nDowny >= locations[1] && nDowny <= locations[1] + ivClose.getHeight()) {
                            onClick(ivClose);
                        }
                    }
                }
                break;
        }
        // Feeding every event lets the detector's single tap toggle the border.
        detector.onTouchEvent(motionEvent);
        return true;
    }

    @Override
    public void onUserVideoDataRender(long userId, int width, int height, byte[] data) {
        if (onUserVideoStatusListener == null) {
            return;
        }
        if (userId != playingUserId) {
            return;
        }
        userVideoView.onReceiveFrame(data, width, height);
        showWhenVideoDataComing();
    }

    @Override
    public void onUserVideoJoin(final UserInfo info) {
        long upperUserId = onUserVideoStatusListener.getClickOpenVideoUserId();
        // Accepts the user when nothing is playing, the same user joins again, or it is the user
        // the caller asked to open. Any other joining user's video is closed in the SDK.
        if (playingUserId == 0L || playingUserId == info.getUserId() || (upperUserId != 0L && upperUserId == info.getId())) {
            playingUserId = info.getId();
            RTLive.getIns().getRtSdk().displayVideo(playingUserId, null);
            // The listener and the name label are updated on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onUserVideoStatusListener != null) {
                        onUserVideoStatusListener.onUserVideoJoin(playingUserId);
                    }
                    tvUserVideoName.setText(info.getName());
                }
            });
        } else {
            RTLive.getIns().getRtSdk().roomCloseUserVideo(info.getUserId(), null);
        }
    }

    @Override
    public void onUserVideoLeave(final long userId) {
        // Leaves by users other than the one shown are ignored.
        if (playingUserId != userId) {
            return;
        }
        playingUserId = 0L;
        if (onUserVideoStatusListener != null) {
            onUserVideoStatusListener.onUserVideoLeave(userId);
        }
        if (hideRunner == null) {
            hideRunner = new Runnable() {
                @Override
                public void run() {
                    show(false);
                }
            };
        }
        // The hide is delayed 200 ms and reuses one runnable, so showWhenVideoDataComing can
        // cancel it if frames for a new user arrive first.
        postDelayed(hideRunner, 200L);
    }

    /**
     * Showing restarts the 3-second auto-dismiss; hiding cancels it.
     */
    private void showBorder(boolean show) {
        rlBorder.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            delayDismissRunnable();
        } else {
            removeCallbacks(dismissRunnable);
        }
    }

    public void setOrientation(int orientation) {
        // Does nothing while hidden; the next show applies the orientation itself.
        if (!isShow()) {
            return;
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setPotraitLayoutParams();
        } else {
            setLandScapeParams();
        }
        // Resets to the default position, discarding any dragged position.
        initDefaultPosition();
    }
}
