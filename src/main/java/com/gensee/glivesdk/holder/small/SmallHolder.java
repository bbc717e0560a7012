/*
 * Controls the buttons around the small video window. The open, close and switch actions are
 * forwarded to an OnSmallHolderListener. The class also implements
 * SmallVideoViewTouchHolder.OnSmallViewEventListener, so the touch holder can check whether the
 * right panel is visible, get the close and switch images for hit testing, and send taps back
 * through onClick. The inherited float-button show and dismiss logic runs on rightBar, which
 * points at the right-side panel. A second VDBarHolder, OpenSmallViewHolder, runs the same logic
 * for the open-small bar, and the *OpenSmall* methods pass calls through to it.
 */
package com.gensee.glivesdk.holder.small;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class SmallHolder extends VDBarHolder implements SmallVideoViewTouchHolder.OnSmallViewEventListener {
    private RelativeLayout rlScreenRight;
    private ImageView ivOpenSamll;
    private ImageView ivCloseSmall;
    private ImageView ivSwicthSamll;
    private RelativeLayout rlScreenFull;
    private OpenSmallViewHolder openSmallViewHolder;

    public SmallHolder(View root, Object structure) {
        super(root, structure);
    }

    @Override
    protected void initComp(Object structure) {
        super.initComp(structure);

        ivOpenSamll = (ImageView) findViewById(R.id.openSmall);
        // Only the open button gets a click listener here. Close and switch reach onClick through
        // onSmallViewEventClose and onSmallViewEventSwitch.
        ivOpenSamll.setOnClickListener(this);
        ivCloseSmall = (ImageView) findViewById(R.id.fullscreen_small_close);
        ivSwicthSamll = (ImageView) findViewById(R.id.fullscreen_small_switch);
        rlScreenRight = (RelativeLayout) findViewById(R.id.full_screen_small_rl);
        rlScreenFull = (RelativeLayout) findViewById(R.id.doc_full_screen_small_rl);
        // Pointing the inherited rightBar at this panel makes the inherited float-button methods
        // show and hide it.
        rightBar = rlScreenRight;
        // The open-small bar gets its own holder with its own rightBar, so its buttons are shown
        // and hidden separately from the right panel.
        openSmallViewHolder = new OpenSmallViewHolder(findViewById(R.id.rlopenSmall), null);
    }

    @Override
    protected void initData(Object structure) {

    }

    @Override
    public void onClick(View v) {
        int nId = v.getId();
        if(nId == R.id.openSmall){
            openSmall();
        }else if(nId == R.id.fullscreen_small_close){
            closeSmall();
        }else if(nId == R.id.fullscreen_small_switch){
            switchSamll();
        }
    }

    private OnSmallHolderListener onSmallHolderListener;

    public void setOnSmallHolderListener(OnSmallHolderListener onSmallHolderListener) {
        this.onSmallHolderListener = onSmallHolderListener;
    }

    @Override
    protected void onShowFloatTitle(int visibility) {

    }

    public void setRlScreenRightVisibility(boolean show){
        rlScreenRight.setVisibility(show ? View.VISIBLE : View.GONE);
        // rlScreenFull is null-checked because findViewById may not find it in every layout, while
        // rlScreenRight is assumed to be present.
        if(rlScreenFull != null) {
            rlScreenFull.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if(show){
            // Showing the panel also runs the inherited continue-show and delayed-dismiss pair,
            // the same pair the open-small bar uses through continueOpenSmallShowBtn and
            // delayOpenSmallDismissFloatBtns.
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    public View getScreenFullView() {
        return rlScreenFull;
    }

    public void setImgOpenVisibility(boolean show){
        // The open button appears only when the caller asks for it and the GSFastConfig isShowPIP
        // setting, read through GenseeLive.shows, also allows it.
        ivOpenSamll.setVisibility(show && GenseeLive.shows(GSFastConfig::isShowPIP) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSmallRightVisible(){
        // The touch holder uses this to decide whether an up event should be hit-tested against
        // the close and switch images.
        return rlScreenRight != null && rlScreenRight.getVisibility() == View.VISIBLE;
    }

    private void openSmall(){
        // Hides the open button before notifying the listener, so a second tap cannot fire while
        // the small view is being opened.
        ivOpenSamll.setVisibility(View.GONE);
        if(onSmallHolderListener != null){
            onSmallHolderListener.onOpenSmall();
        }
    }

    private void closeSmall(){
        if(onSmallHolderListener != null){
            onSmallHolderListener.onCloseSamll();
        }
    }

    private void switchSamll(){
        if(onSmallHolderListener != null){
            onSmallHolderListener.onSwitchSmall();
        }
    }

    @Override
    public void onSmallViewEventClick() {
        // A confirmed single tap on the small video brings back the float buttons.
        showFloatBtns();
    }

    @Override
    public void onSmallViewEventClose() {
        // Passes the close image to onClick, which matches its id and calls closeSmall, so
        // touch-driven and click-driven closes take the same path.
        onClick(ivCloseSmall);
    }

    @Override
    public void onSmallViewEventSwitch() {
        onClick(ivSwicthSamll);
    }

    @Override
    public ImageView onSmallViewEventGetCloseImg() {
        return ivCloseSmall;
    }

    @Override
    public ImageView onSmallViewEventGetSwitchImg() {
        return ivSwicthSamll;
    }

    public void showOpenSmallFloatBtns(){
        openSmallViewHolder.showFloatBtns();
    }

    public void dismisssOpenSmallFloatBtns(){
        openSmallViewHolder.dismisssFloatBtns();
    }

    public void delayOpenSmallDismissFloatBtns(){
        openSmallViewHolder.delayDismissFloatBtns();
    }

    public void continueOpenSmallShowBtn(){
        openSmallViewHolder.continueShowBtn();
    }

    public void dismissOpenSmallOwnBtn(){
        openSmallViewHolder.dismissOwnBtn();
    }

    public interface OnSmallHolderListener{
        void onOpenSmall();
        void onCloseSamll();
        void onSwitchSmall();
    }

    /**
     * Has no click handling and no title. It only overrides how the bar is shown and dismissed,
     * using the root view passed in as its rightBar.
     */
    private class OpenSmallViewHolder extends VDBarHolder{

        public OpenSmallViewHolder(View root, Object structure) {
            super(root, structure);
            this.rightBar = root;
        }

        @Override
        protected void initData(Object structure) {

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        protected void onShowFloatTitle(int visibility) {
        }

        @Override
        protected void showFloat() {
            // getContext() must be a LiveAcitivity here, or the cast throws.
            int uiMode = ((LiveAcitivity) getContext()).getUIMode();
            // 打开小屏标志位为1，全屏标志位为8
            if ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
                // The bar is shown only in fullscreen mode, and only when the small-view flag is
                // not also set in the UI mode.
                if ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) != TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
                    //显示按钮栏
                    if (rightBar.getVisibility() != View.VISIBLE) {
                        rightBar.setVisibility(View.VISIBLE);
                        //动画显示
                        if (rightBar.getWidth() > 0) {
                            AnimationUtils.enterLeft2RightVisible(rightBar);
                        }
                    }

                    onShowFloatTitle(View.VISIBLE);
                }
            }
        }

        @Override
        public void dismisssFloatBtns() {
            if (rightBar.getVisibility() != View.GONE) {
                // Slides the bar out when it has a measured width. Otherwise it just hides the
                // bar. Either way the title callback gets GONE.
                if (rightBar.getWidth() > 0) {
                    AnimationUtils.enterRight2LeftGone(rightBar);
                } else {
                    rightBar.setVisibility(View.GONE);
                }
                onShowFloatTitle(View.GONE);
            }
        }
    }
}
