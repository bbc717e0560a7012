/*
 * Drags and taps the small floating video window. While the move listener's isMove returns true,
 * touch events move the window by finger deltas. The position is clamped to the parent layout and
 * the left and bottom margins, and each new position is reported through onFullScreenSmallMoveTo.
 * A quick tap on the close or switch image triggers that action. All remaining events go to a
 * GestureDetector, which reports confirmed single taps as clicks. When moving is not allowed,
 * touches go to VideoViewTouchHolder. portraitLeft and portraitTop hold the position; they get a
 * default from screen size, are saved in and restored from a Bundle, and are clamped again when
 * the screen size or margins change.
 */
package com.gensee.glivesdk.holder.small;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.Calendar;

public class SmallVideoViewTouchHolder extends VideoViewTouchHolder {
    /**
     * An up event counts as a tap only if it lands within 10 px of the down point on each axis and
     * within 300 ms of it.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    private static int SINGLE_CLICK_TIME_INTERVER = 300;

    private OnSmallFullScreenSmallListener onSmallFullScreenSmallListener;
    private OnSmallViewEventListener onSmallViewEventListener;
    private GestureDetector smallViewDetector;
    private GSSmallViewListener smallViewListener;
    protected RelativeLayout parentRootView;

    protected int portraitLeft = 0;
    protected int portraitTop = 0;
    protected int lastLeft = 0;
    protected int lastTop = 0;

    private int nBottomMargin = 0;
    private int nLeftMargin = 0;

    private int nDownx;
    private int nDowny;
    private long nDownTimeStamp;

    public SmallVideoViewTouchHolder(View root, Object structure) {
        super(root, structure);
    }

    @Override
    protected void initComp(Object structure) {
        super.initComp(structure);
        // structure must be the parent RelativeLayout. Its right and bottom edges are the limits
        // for dragging.
        parentRootView = (RelativeLayout) structure;

        // The detector is created only once, even if initComp runs again.
        if(smallViewDetector == null){
            smallViewListener = new GSSmallViewListener();
            smallViewDetector = new GestureDetector(getContext(), smallViewListener);
        }
    }

    /**
     * Finds the default spot. Width comes from getWidth3to10Rate and height follows 16:9, so w=320
     * gives h=180. Left is the dimension value but at least nLeftMargin. Top is the screen height
     * minus h minus the bottom offset. This method does not notify the listener; callers such as
     * setOrientation do that.
     */
    public void initPosition(){
        int w = GenseeUtils.getWidth3to10Rate(getContext());
        int h = w * 9 / 16;
        portraitLeft = getContext().getResources()
                .getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_left);
        portraitLeft = Math.max(portraitLeft, nLeftMargin);
        int bottomHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_bottom);

        //满足条件时小屏上移，为文档标签留出空间
        if(RTLive.getIns().isDocLabelEnable()
                && VideosManager.getInstance().isSomeoneOnAsk()
                && RTLive.getIns().isSiteTraining()
                && !GenseeUtils.isLandscape(getContext())){
            // Adds room for the document label only when all four conditions hold, which moves the
            // window up by the label size.
            bottomHeight += getContext().getResources()
                    .getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
        }
        portraitTop = getContext().getResources().getDisplayMetrics().heightPixels - h - bottomHeight;
    }

    private static final String SMALL_LEFT_MARGIN = "SMALL_LEFT_MARGIN";
    private static final String SMALL_TOP_MARGIN = "SMALL_TOP_MARGIN";

    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        // These keys are read back by layoutRestore.
        outState.putInt(SMALL_LEFT_MARGIN, portraitLeft);
        outState.putInt(SMALL_TOP_MARGIN, portraitTop);
    }

    public void layoutRestore(Bundle savedInstanceState){
        if(savedInstanceState != null){
            // A missing key falls back to 0, which puts the window in the top-left corner.
            portraitLeft = savedInstanceState.getInt(SMALL_LEFT_MARGIN, 0);
            portraitTop = savedInstanceState.getInt(SMALL_TOP_MARGIN, 0);
            if(onSmallFullScreenSmallListener != null){
                onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
            }
        }
    }

    public void setOrientation(int orientation){
        // Resets to the default position, so a position the user dragged to is lost when the
        // orientation changes.
        initPosition();
        if(onSmallFullScreenSmallListener != null){
            onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
        }
    }

    /**
     * 屏幕尺寸变化，小窗口位置也需要变化
     */
    public void onScreenSizeChange() {
        int w = GenseeUtils.getWidth3to10Rate(getContext());
        int h = w * 9 / 16;
        // Only the bottom and right edges are clamped. With a parent bottom of 1000, h=180 and a
        // bottom margin of 100, top is capped at 720. The listener is not notified here.
        if ((portraitTop + h) > (parentRootView.getBottom() - nBottomMargin)) {
            portraitTop = parentRootView.getBottom() - h - nBottomMargin;
        }

        if ((portraitLeft + w) > parentRootView.getRight()) {
            portraitLeft = parentRootView.getRight() - w;
        }
    }

    public void setOnSmallFullScreenSmallListener(OnSmallFullScreenSmallListener listener){
        this.onSmallFullScreenSmallListener = listener;
    }

    public void setOnSmallViewEventListener(OnSmallViewEventListener listener){
        this.onSmallViewEventListener = listener;
    }

    public void setPortraitLeftAndTop(int left, int top){
        portraitLeft = left;
        portraitTop = top;
        // Calls the move listener without a null check, so it must be set before this method is
        // called.
        onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles moving only while the listener allows it. Otherwise the base class handles the
        // touch.
        if(onSmallFullScreenSmallListener != null && onSmallFullScreenSmallListener.isMove()){
            int left;
            int top ;
            // Masking out the pointer-index bits makes multi-touch events fall into the same
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so the deltas do not change as the window
                    // itself moves.
                    lastLeft = (int) event.getRawX();
                    lastTop = (int) event.getRawY();
                    nDownx = lastLeft;
                    nDowny = lastTop;
                    nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    left = (int) event.getRawX();
                    top = (int) event.getRawY();
                    int deltaL = left - lastLeft;
                    int deltaT = top - lastTop;
                    // Each move adds the finger delta since the last event and then clamps. For
                    // example, left 50 plus delta -60 gives -10, which is raised to nLeftMargin.
                    // The right edge is kept inside the parent's right, top is kept at 0 or more,
                    // and the bottom is kept above the parent's bottom minus nBottomMargin.
                    portraitLeft += deltaL;

                    if (portraitLeft < nLeftMargin) {
                        portraitLeft = nLeftMargin;
                    }
                    //防止右边移出边界
                    if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                        portraitLeft = parentRootView.getRight() - rootView.getWidth();
                    }
                    portraitTop += deltaT;
                    //防止顶部移出边界
                    if (portraitTop < 0) {
                        portraitTop = 0;
                    }
                    if ((portraitTop + rootView.getHeight()) > (parentRootView.getBottom() - nBottomMargin)) {
                        portraitTop = parentRootView.getBottom() - rootView.getHeight() - nBottomMargin;
                    }
                    // The last point is updated to the finger position, not the clamped window
                    // position, so the next delta is measured from the finger.
                    lastLeft = left;
                    lastTop = top;
                    onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
                    break;
                case MotionEvent.ACTION_UP:
                    // Without an event listener, the up event is consumed and is not passed to the
                    // gesture detector.
                    if(onSmallViewEventListener == null){
                        return true;
                    }

                    if (onSmallViewEventListener.isSmallRightVisible()) {
                        left = (int) event.getRawX();
                        top = (int) event.getRawY();
                        long nCurrTime = Calendar.getInstance().getTimeInMillis();
                        // The tap test compares against the down point and time recorded in
                        // ACTION_DOWN.
                        if (Math.abs(left - nDownx) <= SINGLE_CLICK_DISTANCE
                                && Math.abs(top - nDowny) <= SINGLE_CLICK_DISTANCE
                                && nCurrTime - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER) {
                            int[] closeLocation = new int[2];
                            ImageView ivClose = onSmallViewEventListener.onSmallViewEventGetCloseImg();
                            if(ivClose != null){
                                ivClose.getLocationOnScreen(closeLocation);
                                // The hit test uses the down point, not the up point, and includes
                                // the image edges.
                                if (nDownx >= closeLocation[0]
                                        && nDownx <= (closeLocation[0] + ivClose.getWidth())
                                        && nDowny >= closeLocation[1]
                                        && nDowny <= (closeLocation[1] + ivClose.getHeight())) {
                                    onSmallViewEventListener.onSmallViewEventClose();
                                    // Returning early keeps the detector from seeing this up
                                    // event, so the tap is not also reported as a click.
                                    return true;
                                }
                            }

                            ImageView ivSwitch = onSmallViewEventListener.onSmallViewEventGetSwitchImg();
                            int[] switchLocation = new int[2];
                            ivSwitch.getLocationOnScreen(switchLocation);
                            if (nDownx >= switchLocation[0]
                                    && nDownx <= (switchLocation[0] + ivSwitch.getWidth())
                                    && nDowny >= switchLocation[1]
                                    && nDowny <= (switchLocation[1] + ivSwitch.getHeight())) {
                                onSmallViewEventListener.onSmallViewEventSwitch();
                                return true;
                            }
                        }
                    }
                    break;
                default:
            }
            // Down, move, other actions and taps that missed both images reach the detector, which
            // turns a confirmed single tap into onSmallViewEventClick.
            smallViewDetector.onTouchEvent(event);
            return true;
        }

        return super.onTouch(v, event);
    }

    /**
     * Applies the new margins to the current position, raising left to the left margin and pulling
     * top up above the bottom margin, then reports the position.
     */
    public void setBottomAndLeftMargin(int bottomMargin, int leftMargin) {
        nBottomMargin = bottomMargin;
        nLeftMargin = leftMargin;
        if (this.portraitLeft < nLeftMargin) {
            this.portraitLeft = nLeftMargin;
        }
        int w = GenseeUtils.getWidth3to10Rate(getContext());
        int h = w * 9 / 16;
        if ((portraitTop + h) > (parentRootView.getBottom() - nBottomMargin)) {
            portraitTop = parentRootView.getBottom() - h - nBottomMargin;
        }

        if(onSmallFullScreenSmallListener != null){
            onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
        }
    }

    public int getPortraitLeft(){
        return portraitLeft;
    }

    public int getPortraitTop(){
        return portraitTop;
    }

    public interface OnSmallViewEventListener{
        void onSmallViewEventClick();
        void onSmallViewEventClose();
        void onSmallViewEventSwitch();
        ImageView onSmallViewEventGetCloseImg();
        ImageView onSmallViewEventGetSwitchImg();
        boolean isSmallRightVisible();
    }

    public interface OnSmallFullScreenSmallListener{
        void onFullScreenSmallMoveTo(int x, int y);
        boolean isMove();
    }

    private class GSSmallViewListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e){
            if(onSmallViewEventListener != null){
                onSmallViewEventListener.onSmallViewEventClick();
            }
            return true;
        }

    }
}
