/*
 * Runs the receiver-side tablet document panel, which wraps the shared document view with a bottom
 * button bar, a page label, a watermark, a draggable small window and a one-time swipe guide.
 * Layout moves between three states: normal (left of the relRight column), full screen, and a
 * small floating window. The choice is made from the activity's UI mode bits and the callbacks of
 * the bar and touch holders. Swipe gestures turn pages only for a user on the rostrum. They drive
 * the SDK document module and the view's handler, and are gated by the file id that
 * onPageOpenComplete records. A rostrum event arriving through RxBus shows a tip and may reveal
 * the guide.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.DocPageToast;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.OnPageOpenListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * HoldView
 * 接收端pad文档holder
 */
public class PadReceiverLiveDocHolder extends AbstractLiveDocHolder implements PadDocReceiverVdBarHolder.OnPadReceiverDocVdBarListener, PadVideoViewTouchHolder.OnPadFullScreenSmallListener, OnPageOpenListener {
    private ImageView ivFullScreenSmallClose;//关闭小窗的关闭按钮
    private PadDocReceiverVdBarHolder mVdBarHolder;//文档底边栏
    /**
     * Receives the small window's touch events and reports drags back through
     * onFullScreenSmallMoveTo; it also supplies the stored top and left used when the small window
     * opens.
     */
    private PadVideoViewTouchHolder mVideoViewTouchHolder;
    private PadDocLabelHolder mPadDocLabelHolder;//文档标签
    /**
     * Container visible only in small-window mode; its visibility also decides how
     * onDocLabelEnable treats an enable request.
     */
    private View mFullScreenSmall;//文档小窗View
    /**
     * Visible in the normal layout, hidden in full screen and in the small window.
     */
    private View mRightMargin;
    private WaterMarkHolder waterMarkHolder;//水印
    /**
     * Optional; null-checked before each use in onDocGotoPage.
     */
    private OnDocMidTabListener onDocMidTabListener;

    /**
     * Shown by showFirstDocGuide while the stored first-scroll flag is set, and hidden by
     * resetDocFirstFlag after the first successful swipe.
     */
    private View rlFirstDocGuide;//第一次指导左右滑动视图

    public PadReceiverLiveDocHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    /**
     * Left empty; all set-up for this holder happens in initComp.
     */
    @Override
    protected void initData(Object obj) {
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        String nickName = RTLive.getIns().getNickName();
        waterMarkHolder = new WaterMarkHolder(findViewById(R.id.waterMarkTv), nickName);
        docViewGx.setBackgroundColor(getContext().getResources().getColor(R.color.gl_pad_doc_bg_default));

        // The bar finds its own children under the root view, and this class handles its callbacks
        // (danmaku, input dialog, full-screen switch, open video).
        mVdBarHolder = new PadDocReceiverVdBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);

        ivFullScreenSmallClose = (ImageView) findViewById(R.id.iv_fullscreen_small);
        ivFullScreenSmallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenSmallClose();
            }
        });
        mFullScreenSmall = findViewById(R.id.doc_full_screen_small_rl);
        // One touch holder is both the drag handler of the small window and the source of its
        // position callbacks, so drags end in onFullScreenSmallMoveTo.
        mVideoViewTouchHolder = new PadVideoViewTouchHolder(rootView, obj);
        mVideoViewTouchHolder.setOnPadFullScreenSmallListener(this);
        mFullScreenSmall.setOnTouchListener(mVideoViewTouchHolder);
        mRightMargin = findViewById(R.id.rel_doc_right_margin);

        mPadDocLabelHolder = new PadDocLabelHolder(findViewById(R.id.doc_label_rl), docViewGx);

        docViewGx.setOnPageOpenListener(this);

        rlFirstDocGuide = findViewById(R.id.pad_doc_receiver_guide_rel);
        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly), null);

        // Observed on the main thread because the handler shows a toast and changes view
        // visibility; the disposable goes to the shared manager rather than being kept here.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.SelfOnRostrumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSelfOnRostrumEvent);
        RxDisposableManager.getIns().addDisposable(disposable);
        // When the host config hides documents, the panel starts hidden; show repeats the same
        // check on every later call.
        if (!GenseeLive.shows(GSFastConfig::isShowDoc)) {
            show(false);
        }
    }

    private void onSelfOnRostrumEvent(RxEvent.SelfOnRostrumEvent event) {
        GenseeToast.showToast(getContext(), R.string.gl_gs_on_rostrum_receive_doc_tip);
        showFirstDocGuide();
    }

    /**
     * Acts only while the guide is visible and the stored flag is still set: the flag is saved as
     * false so the guide never returns, then the view is hidden. If the guide is already gone, the
     * preference is left untouched.
     */
    private void resetDocFirstFlag() {
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE) {
            if (GLiveSharePreferences.getIns().isReceiveDocFirstScroll()) {
                GLiveSharePreferences.getIns().putReceiveDocFirstScroll(false);
                rlFirstDocGuide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the bar's full-screen image and deselects tvDef; onRoomJoinSuccess uses it to reset
     * the switch buttons.
     */
    public void cancelDocSwitchButtons() {
        mVdBarHolder.showImageFullScreen(true);
        findViewById(R.id.tvDef).setSelected(false);
    }

    private void setImgOpenVideoStatus() {
        int currentUIMode = ((PadReceiverActivity) getContext()).getUIMode();
        int mode = 0;
        // The open-video button shows only in full screen without the small view: UI_FULLSCREEN
        // set and UI_FULLSCREEN_SHOW_SMALL_VIEW clear gives mode 1 (visible); both set, or full
        // screen clear, leaves mode 0 (hidden).
        if ((currentUIMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN && (currentUIMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) != TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
            mode = 1;
        }
        mVdBarHolder.setImgOpenVideoVisibility(mode == 1);
    }

    @Override
    public boolean onSingleClicked(IGSDocView gsDocView) {
        // A tap first reveals the bar's floating buttons, then returns whatever the base tap
        // handling returns.
        mVdBarHolder.showFloatBtns();
        return super.onSingleClicked(gsDocView);
    }

    @Override
    public void dismissVideoFloatButtons() {
        ((PadReceiverActivity) getContext()).dismissVideoFloatButtons();
    }

    @Override
    public void onShowDanmu(boolean isChecked) {
        ((PadReceiverActivity) getContext()).showDanmaku(isChecked);
    }

    @Override
    public void onShowInputDialog() {
        ((PadReceiverActivity) getContext()).showInputDialog();
    }

    @Override
    public void onShowFloatTitle(int childtype) {
        // Passes 2 as the source argument, the same value onContentSwitchClick and
        // onSwitchToFullScreen pass to the shared listener.
        listener.onFloatBtnShow(2, childtype);
    }

    @Override
    public void onDashangEnable(boolean isShowDashang){

    }

    @Override
    public void onBarrageEnabel(boolean isBarrageenable){
        // Null check covers calls that arrive before initComp has created the bar.
        if(mVdBarHolder != null){
            mVdBarHolder.onBarrageEnabel(isBarrageenable);
        }
    }

    /**
     * A disable request always reaches the label holder, but while the small window is visible an
     * enable request still hides the label. Example: small window visible with enable true gives
     * show(false); with enable false it gives onDocLabelEnable(false).
     */
    public void onDocLabelEnable(boolean enable) {
        /**!enable的优先级高*/
        if (mFullScreenSmall.getVisibility() == View.VISIBLE && enable) {
            mPadDocLabelHolder.show(false);
        } else {
            mPadDocLabelHolder.onDocLabelEnable(enable);
        }
    }

    @Override
    public boolean onEndHDirection(IGSDocView gsDocView, int includedAngle, int phase) {
        // Page turning by swipe works only for a user on the rostrum; includedAngle 2 with phase 2
        // moves forward, 1 with phase 2 moves back, and any other pair does nothing.
        if (!VideosManager.getInstance().isSelfOnRostrum()) {
            return false;
        }

        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (currentDoc != null) {
            List<PduPage> pduPageList = currentDoc.getPages();
            PduPage mPduPage = currentDoc.getCurPage();
            // The index is recomputed from the SDK on each gesture. If the current page is not in
            // the list, indexOf gives -1, so a forward turn lands on index 0 and a backward one is
            // rejected at -2.
            nCurPageIndex = pduPageList.indexOf(mPduPage);
            if (mPduPage != null) {
                // Turns are refused until onPageOpenComplete has recorded a file id equal to the
                // current page's hashCode; after a reconnect or close it is -1, so swipes do
                // nothing until a page opens.
                if (nCurOpenFileId != mPduPage.hashCode()) {
                    return false;
                }
                if (includedAngle == 2 && phase == 2) {
                    // The view first tries to advance an animation step. A positive step is stored
                    // on the page and sent to the module; zero or less means no step is left, so
                    // the next page opens with its step reset to 0. Example: 5 pages at index 3
                    // with step 0 opens index 4; at index 4, index 5 fails the bounds check and
                    // nothing happens.
                    docViewGx.nextAnimation(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean arg0, int nAniStep, String arg2) {
                            GenseeLog.d(TAG, "turnPage nextAnimation animstep = "
                                    + nAniStep + " frameCount = " + mPduPage.getFrameCount());
                            if (0 < nAniStep) {
                                mPduPage.setAniStep(nAniStep);
                                RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(mPduPage, nAniStep, true, null);
                            } else {
                                int index = nCurPageIndex + 1;
                                if (index >= 0 && index < pduPageList.size()) {
                                    PduPage newPduPage = pduPageList.get(index);
                                    nCurPageIndex = index;
                                    newPduPage.setAniStep(0);
                                    // The view's own handler gets message 138 with the new page
                                    // before the module's gotoPage; the backward branch does the
                                    // same two calls in the opposite order.
                                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, newPduPage));
                                    RTLive.getIns().getRtSdk().getDocModule().gotoPage(newPduPage, true, null);
                                    // The guide reset is deferred through post here, while the
                                    // backward branch calls it directly.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetDocFirstFlag();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (includedAngle == 1 && phase == 2) {
                    // Going back skips animation steps and opens the previous page directly; on
                    // index 0 the target is -1 and nothing happens.
                    int index = nCurPageIndex - 1;
                    if (index >= 0 && index < pduPageList.size()) {
                        PduPage newPduPage = pduPageList.get(index);
                        nCurPageIndex = index;
                        RTLive.getIns().getRtSdk().getDocModule().gotoPage(newPduPage, true, null);
                        docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, newPduPage));
                        resetDocFirstFlag();
                    }
                }
            }
        }
        // Always returns false, whether or not a page was turned.
        return false;
    }

    @Override
    public void showFullScreen() {
        //全屏显示
        RelativeLayout.LayoutParams affineLp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        affineLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        affineLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        affineLp.topMargin = 0;
        affineLp.rightMargin = 0;
        affineLp.leftMargin = 0;
        // A rule value of 0 removes that rule, so the panel is no longer pinned right or placed
        // left of another view.
        affineLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        affineLp.addRule(RelativeLayout.LEFT_OF, 0);
        rootView.setLayoutParams(affineLp);
        // Portrait fits the page to the view width, aligned to the top; landscape fits it to the
        // height, aligned left.
        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            showPortraitDocFullScreen();
        }else{
            showLandScapeDocFullScreen();
        }

        setImgOpenVideoStatus();
        mFullScreenSmall.setVisibility(View.GONE);
        mRightMargin.setVisibility(View.GONE);
        // The label is re-evaluated after the small window is hidden, so the small-window case no
        // longer suppresses it.
        onDocLabelEnable(RTLive.getIns().isDocLabelEnable());
    }

    @Override
    public void showNormalScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int maxLenght = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        RelativeLayout.LayoutParams affineLp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        affineLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        affineLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        affineLp.topMargin = 0;
        affineLp.rightMargin = 0;
        affineLp.leftMargin = 0;
        affineLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        // In normal mode the panel fills the space left of relRight and goes through layout()
        // rather than setting the params directly.
        affineLp.addRule(RelativeLayout.LEFT_OF, R.id.relRight);
        layout(affineLp);
        setImgOpenVideoStatus();
        mFullScreenSmall.setVisibility(View.GONE);
        mRightMargin.setVisibility(View.VISIBLE);

        // Normal mode always uses the width-fit, top-aligned view, whatever the orientation.
        showPortraitDocNorScreen();
        onDocLabelEnable(RTLive.getIns().isDocLabelEnable());
        RTLive.getIns().updateWaterMarkType(WaterMarkType.PAD_DEFAULT);
    }

    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showLandScapeDocFullScreen(){
        docViewGx.showAdaptViewHeightAlignLeft();
    }


    @Override
    public void show(boolean isShow) {
        int justUIMode = ((PadReceiverActivity) getContext()).getUIMode();
        if (!isShow) {
            // A hide request becomes a show while both UI_FULLSCREEN and
            // UI_FULLSCREEN_SHOW_SMALL_VIEW are set, so the small document window stays up.
            // Example: isShow false in that mode ends as true, unless the config check below
            // clears it.
            if ((justUIMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN && (justUIMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
                isShow = true;
            }
        }
        // A document that the host app's config leaves out never shows.
        isShow &= GenseeLive.shows(GSFastConfig::isShowDoc);
        // The document view's visibility is set directly as well as through the base show.
        docViewGx.setVisibility(isShow ? View.VISIBLE : View.GONE);
        super.show(isShow);
    }

    @Override
    public void layout(RelativeLayout.LayoutParams layoutParams) {
        super.layout(layoutParams);
    }

    /**
     * The hand-raise and floating-button calls in this group are forwarded unchanged to the bottom
     * bar holder.
     */
    @Override
    public void updateHand(String nickName, boolean bEnable) {
        mVdBarHolder.updateHand(nickName, bEnable);
    }

    @Override
    public void showDocFloatBtn(int childtype) {
        mVdBarHolder.showDocFloatBtn(childtype);
    }

    @Override
    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean isVisible){
        mVdBarHolder.setImageHandVisible(isVisible);
    }

    public void setImgOpenVideoVisible(boolean isVisible){
        mVdBarHolder.setImgOpenVideoVisible(isVisible);
    }

    @Override
    public void onContentSwitchClick(){
        listener.onFullContentSwitch(2);
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    /**
     * Does nothing when called before initComp has created the touch holder.
     */
    public void initSmallPosition() {
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.initPosition();
        }
    }

    @Override
    public void onOpenVideoClick(View view) {
        // Acts only when the listener also implements IPadVDClickListener; opening sends (1, true)
        // and closing the small window sends (2, false).
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(1, true);
        }
    }

    private void fullScreenSmallClose() {
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(2, false);
        }
    }

    public void onFullScreenSmallView(boolean isVisible) {
        if (isVisible) {
            if (null != rootView.getParent()) {
                // The child order is fixed first, so the small window draws above relRight before
                // it is resized.
                processSmallPosition();
            }
            show(true);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int maxLenght = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;

            // The small window is 20% of the longer screen side at a 4:3 ratio. Example: 1920x1200
            // gives maxLenght 1920, width 384 and height 288.
            int width = (int) (maxLenght * 0.2);
            int height = width * 3 / 4;
            RelativeLayout.LayoutParams affineLp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            affineLp.width = width;
            affineLp.height = height;
            affineLp.topMargin = mVideoViewTouchHolder.getPortraitTop();
            affineLp.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
            affineLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            affineLp.addRule(RelativeLayout.LEFT_OF, 0);
            layout(affineLp);

            mFullScreenSmall.setVisibility(View.VISIBLE);
            mRightMargin.setVisibility(View.GONE);
            // The small window fits the whole page and hides the label regardless of the label
            // setting.
            docViewGx.showAdaptView();
            mPadDocLabelHolder.show(false);
        } else {
            // show(false) still leaves the panel visible if the UI mode keeps both full-screen and
            // small-view bits set.
            show(false);
            mFullScreenSmall.setVisibility(View.GONE);
        }
        // The watermark switches to the small style while the window is shown and back to the
        // default style otherwise.
        RTLive.getIns().updateWaterMarkType(isVisible ? WaterMarkType.PAD_SMALL : WaterMarkType.PAD_DEFAULT);
    }

    @Override
    public void onFullScreenSmallMoveTo(int left, int top) {
        int currentUIMode = ((PadReceiverActivity) getContext()).getUIMode();
        // Drags are applied only when the UI mode has both UI_FULLSCREEN_SHOW_VIDEO and
        // UI_FULLSCREEN_SHOW_SMALL_VIEW; in any other mode a drag is ignored.
        if ((currentUIMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO && (currentUIMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
            RelativeLayout.LayoutParams affineLp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            affineLp.leftMargin = left;
            affineLp.topMargin = top;
            affineLp.rightMargin = 0;
            affineLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            affineLp.addRule(RelativeLayout.LEFT_OF, 0);
            rootView.setLayoutParams(affineLp);
        }
    }

    /**
     * Keeps the panel drawn above relRight, since later children draw on top: when the panel's
     * index is at or below relRight's, relRight moves to the panel's index. Example: panel at 1
     * and relRight at 3 gives relRight at 1 and the panel at 2.
     */
    protected void processSmallPosition() {
        if (rootView.getParent() != null) {
            RelativeLayout fullParent = (RelativeLayout) rootView.getParent();
            View animView = fullParent.findViewById(R.id.relRight);
            int rightIndex = fullParent.indexOfChild(animView);
            int smallVideoIndex = fullParent.indexOfChild(rootView);
            if (smallVideoIndex <= rightIndex) {
                fullParent.removeView(animView);
                fullParent.addView(animView, smallVideoIndex);
            }
        }
    }

    @Override
    public boolean isMove() {
        int currentUIMode = ((PadReceiverActivity) getContext()).getUIMode();
        return (currentUIMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN && (currentUIMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO;
    }

    @Override
    public void onRoomReconnect() {
        super.onRoomReconnect();
        docViewGx.resetDocPage();
        mPadDocLabelHolder.onDocLabelEnable(false);
        // Clearing the file id blocks swipes until a page open completes again.
        nCurOpenFileId = -1;
    }

    @Override
    public void onRoomJoinSuccess() {
        cancelDocSwitchButtons();
    }

    @Override
    public void onDocPublish(int subject, boolean isDocLocked, boolean isSupportAnno, boolean isDocCanGotoPage) {
        //屏蔽父类方法
    }

    @Override
    public void onDocGotoPage(int objectId, int nPageIndex, int nAniStep) {
        super.onDocGotoPage(objectId, nPageIndex, nAniStep);
        if (this.onDocMidTabListener != null) {
            this.onDocMidTabListener.onDocGotoPage();
        }
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.relDef).setVisibility(View.GONE);
            }
        });
        //启用 标签
        RTLive.getIns().docReceiverLabelEnable();
        if (VideosManager.getInstance().isSelfOnRostrum()) {
            showFirstDocGuide();
        }
    }

    @Override
    public void onPageOpenFileFailure(int fileId) {
        // A failure goes through the completion path with result -1000000, so the file id is still
        // recorded and docPageToast receives that result.
        onPageOpenComplete(fileId, -1000000);
    }

    @Override
    public void onDocUploadStatus(String docName, int errCode, int percent) {
        //屏蔽父类方法
    }

    @Override
    public void onDocClosed(int objectId) {
        super.onDocClosed(objectId);
        RTLive.getIns().docReceiverLabelEnable();
        // Resetting both values stops page toasts and swipe turns until a new page is opened.
        nCurPageIndex = -1;
        nCurOpenFileId = -1;
    }

    @Override
    public void onPageOpenComplete(final int fileId, final int result) {
        post(new Runnable() {
            @Override
            public void run() {
                nCurOpenFileId = fileId;
                PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                if (currentDoc == null) {
                    return;
                }
                List<PduPage> pageList = currentDoc.getPages();
                PduPage pduPage = null;
                if (nCurPageIndex >= 0 && nCurPageIndex < pageList.size()) {
                    pduPage = pageList.get(nCurPageIndex);
                }
                if (pduPage == null || fileId != pduPage.hashCode()) {
                    return;
                }
                if (fileId == pduPage.hashCode()) {
                    docPageToast(nCurPageIndex, currentDoc.getPageCount(), result);
                }
            }
        });
    }

    @Override
    public void onPageChanged(int fileId, int newPageindex, int nMaxPageIndex, int nAniStep) {

    }

    @Override
    public void setOrientation(final int orientation) {
        // The small window's position and size are reset 50 ms after an orientation change, and
        // only once the touch holder exists.
        if (mVideoViewTouchHolder != null) {//横竖屏切换,重置小窗状态位置大小
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoViewTouchHolder.setOrientation(orientation);
                }
            }, 50);
        }
    }

    /**
     * 第一次指导进入
     */
    private void showFirstDocGuide() {
        // The guide needs a current document. The stored flag is read now, and the visibility is
        // applied later through post, either showing or hiding the guide.
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (currentDoc == null) {
            GenseeLog.w(TAG, "showFirstDocGuide currentDoc == null,no need show~");
            return;
        }

        final boolean isFirstShow = GLiveSharePreferences.getIns().isReceiveDocFirstScroll();
        post(new Runnable() {
            @Override
            public void run() {
                rlFirstDocGuide.setVisibility(isFirstShow ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Callback fired after each document goto-page event handled in onDocGotoPage.
     */
    public interface OnDocMidTabListener {

        void onDocGotoPage();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnDocMidTabListener(OnDocMidTabListener onDocMidTabListener) {
        this.onDocMidTabListener = onDocMidTabListener;
    }

}
