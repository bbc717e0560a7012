/*
 * Drives the viewer-side document pane of the live activity: initComp builds the vd bar,
 * small-window and drag helpers, and the class then answers their callbacks by forwarding to the
 * IVDClickListener or to LiveAcitivity. Layout choices read the activity's UI mode bit mask, so
 * plain fullscreen, fullscreen with video and fullscreen with the small view each get their own
 * sizing, visibility and watermark type. For a user on the rostrum, swipes that reach a page edge
 * step animations or turn pages through the SDK doc module, tracking the page in nCurPageIndex.
 * onPageOpenComplete records the opened id in nCurOpenFileId, and page turns proceed only while
 * that id equals the current page's hashCode; close and reconnect reset the id to -1. A first-use
 * guide overlay follows a shared preference flag that the first visible-guide page turn clears.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.small.SmallHolder;
import com.gensee.glivesdk.holder.small.SmallVideoViewTouchHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.vdbar.DocReceiverVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CustomRelativeLayout;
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
 * 观众端的文档窗口布局
 */
public class ReceiverLiveDocHolder extends AbstractLiveDocHolder implements ReceiverVDBarHolder.OnVdBarListener
        , SmallHolder.OnSmallHolderListener, SmallVideoViewTouchHolder.OnSmallFullScreenSmallListener, CustomRelativeLayout.OnScreenSizeChangeListener,
        OnPageOpenListener {
    /**
     * Bar over the document; most float-button calls fan out to both this holder and mSmallHolder,
     * so the two button sets show and hide together.
     */
    private DocReceiverVdBarHolder mVdBarHolder;
    private SmallHolder mSmallHolder;
    private WaterMarkHolder waterMarkHolder;

    /**
     * Drag handler for the small document window; it stores the portrait left/top that
     * positionSmallDocView and getPortraitLeft/Top read back.
     */
    private SmallVideoViewTouchHolder mSmallVideoViewTouchHolder;
    /**
     * Shown only when there is no network and the document fills the fullscreen layout; see
     * showLinDocLoadNetDisconnected.
     */
    private LinearLayout linLoadNetDisconnected;
    /**
     * These four views are handed together to the activity's showMultiVideoAtFullscreenInternal,
     * which places the multi-video strip inside or outside the document area.
     */
    private LinearLayout llDocLayoutRoot;
    private ViewGroup rlMultiVideoTmp;
    private ViewGroup rlReceiverDocContent;
    private TextView tvShowMultiVideo;
    /**
     * First-use guide overlay; its visibility follows the rostrum event, showFirstDocGuide and
     * resetDocFirstFlag.
     */
    private RelativeLayout rlFirstDocGuide;
    public ReceiverLiveDocHolder(View rootview, Object data) {
        super(rootview, data);
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        waterMarkHolder = new WaterMarkHolder(findViewById(R.id.waterMarkTv), RTLive.getIns().getNickName());

        mVdBarHolder = new DocReceiverVdBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);

        mSmallHolder = new SmallHolder(rootView, null);
        mSmallHolder.setOnSmallHolderListener(this);

        // The touch handler is wired both ways: it receives touches from the small holder's
        // fullscreen view when that view exists, and reports small-view events back to
        // mSmallHolder.
        mSmallVideoViewTouchHolder = new SmallVideoViewTouchHolder(rootView, param);
        if (mSmallHolder.getScreenFullView() != null) {
            mSmallHolder.getScreenFullView().setOnTouchListener(mSmallVideoViewTouchHolder);
        }
        mSmallVideoViewTouchHolder.setOnSmallFullScreenSmallListener(this);
        mSmallVideoViewTouchHolder.setOnSmallViewEventListener(mSmallHolder);

        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        linLoadNetDisconnected = (LinearLayout) findViewById(R.id.linDocLoadNetDisconnected);
        llDocLayoutRoot = (LinearLayout) findViewById(R.id.llDocLayoutRoot);
        rlMultiVideoTmp = (ViewGroup) findViewById(R.id.rlMultiVideoTmp);
        rlReceiverDocContent = (ViewGroup) findViewById(R.id.rlReceiverDocContent);
        tvShowMultiVideo = (TextView) findViewById(R.id.tvShowMultiVideo);
        // The order is clear the hide-at-fullscreen flag, place the strip inside the document,
        // then let VideosManager redraw the videos.
        tvShowMultiVideo.setOnClickListener(v -> {
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            showMultiVideoAtFullscreen(true);
            VideosManager.getInstance().displayVideos();
        });
        // Page open results come back through onPageOpenComplete and onPageOpenFileFailure below.
        docViewGx.setOnPageOpenListener(this);

        rlFirstDocGuide = (RelativeLayout) findViewById(R.id.doc_receiver_guide_rel);
        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly),null);

        // 上麦/下麦监听
        Disposable self = RxBus.getInstance().toObserverable(RxEvent.SelfOnRostrumEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            // Delivered on the main thread, so the toast and guide can touch views directly; going
            // on the rostrum may show the guide, and leaving it always hides it.
            if (event.isRostrum){
                GenseeToast.showToast(getContext(), R.string.gl_gs_on_rostrum_receive_doc_tip);
                showFirstDocGuide();
            }else {
                rlFirstDocGuide.setVisibility(View.GONE);
            }
        });
        // The subscription is handed to the shared disposable manager; this holder keeps no
        // reference of its own to it.
        RxDisposableManager.getIns().addDisposable(self);
    }

    @Override
    protected void initData(Object param) {

    }

    /**
     * Resets the small window's drag position; does nothing before initComp has built the touch
     * holder.
     */
    public void initSmallPosition() {
        if (mSmallVideoViewTouchHolder != null) {
            mSmallVideoViewTouchHolder.initPosition();
        }
    }

    /**
     * True only when both the UI_FULLSCREEN and UI_FULLSCREEN_SHOW_VIDEO bits are set; each test
     * masks the mode and compares with the flag, so a flag with several bits needs all of them.
     */
    public boolean isMove() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if (((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN)
                && (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
            return true;
        }

        return false;
    }

    @Override
    public void onOpenSmall() {
        listener.onFullScreenVDClick(1, true);
    }

    @Override
    public void onDashangEnable(boolean enable) {
        if (mVdBarHolder != null) {
            mVdBarHolder.onDashangEnable(enable);
        }
    }

    @Override
    public void onShowFloatTitle(int type) {
        listener.onFloatBtnShow(2, type);
    }

    @Override
    public void onShowInputDialog() {
        ((LiveAcitivity) getContext()).showInputDialog();
    }

    @Override
    public void onShowDanmu(boolean showing) {
        ((LiveAcitivity) getContext()).showDanmaku(showing);

    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        if (mVdBarHolder != null) {
            mVdBarHolder.onBarrageEnabel(enable);
        }
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    @Override
    public void onContentSwitchClick() {
        listener.onFullContentSwitch(2);
    }

    /**
     * Not null-checked, so it must only be called after initComp.
     */
    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
        mSmallHolder.dismisssOpenSmallFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
        mSmallHolder.continueOpenSmallShowBtn();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
        mSmallHolder.delayOpenSmallDismissFloatBtns();
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
        mSmallHolder.dismissOpenSmallOwnBtn();
    }

    @Override
    public void dismissVideoFloatButtons() {
        ((LiveAcitivity) getContext()).dismissVideoFloatButtons();
    }

    @Override
    public void showDocFloatBtn(int showState) {
        mVdBarHolder.showDocFloatBtn(showState);
    }

    /**
     * Forces the root to fill its RelativeLayout parent, which onFullScreenSmallMoveTo relies on
     * when it casts these params; orientation then picks width-fit/top or height-fit/left document
     * scaling.
     */
    @Override
    public void showFullScreen() {
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {
            showLandScapeDocFullScreen();
        }
        setImgOpenVideoStatus();
        processSmallAndEffectPosition();
        showMultiVideoAtFullscreen(true);
    }

    /**
     * Undoes the fullscreen extras: hides the small holder's right panel, restores the default
     * watermark and moves the multi-video strip out of the document.
     */
    @Override
    public void showNormalScreen() {
        setImgOpenVideoStatus();
        mSmallHolder.setRlScreenRightVisibility(false);
        RTLive.getIns().updateWaterMarkType(WaterMarkType.PHONE_DEFAULT);
        showMultiVideoAtFullscreen(false);
    }

    @Override
    public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    /**
     * Scales the document to fit the width, aligned to the top; the open-small button is offered
     * when the self video is not the active one, or when As or Lod playback is running.
     */
    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
        setImgOpenSmallVisible(!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying());
    }

    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
        setImgOpenSmallVisible(!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying());
    }

    /**
     * The flag is ignored; the button state is recomputed from the UI mode.
     */
    public void activedSelf(boolean selfActived) {
        setImgOpenVideoStatus();
    }

    @Override
    public void updateHand(String id, boolean hasHand) {
        mVdBarHolder.updateHand(id, hasHand);
    }

    /**
     * Lets the parent reposition the small view and effects except in fullscreen with video shown,
     * the exact case where isMove returns true.
     */
    @Override
    protected void processSmallAndEffectPosition() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if (((uiMode & TopFloatHolder.UI_FULLSCREEN) != TopFloatHolder.UI_FULLSCREEN)
                || (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
            super.processSmallAndEffectPosition();
        }
    }

    /**
     * Forced visible when fullscreen shows the small view, so the document stays up as the small
     * window; the config check can still hide it. E.g. show(false) in that mode ends visible if
     * the config shows documents.
     */
    @Override
    public void show(boolean show) {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        show |= ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN
                && (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW);
        // A document that the host app's config leaves out never shows.
        show &= GenseeLive.shows(GSFastConfig::isShowDoc);
        docViewGx.setVisibility(show ? View.VISIBLE : View.GONE);
        super.show(show);

    }

    public void setImageHandVisible(boolean show) {
        mVdBarHolder.setImageHandVisible(show);
    }

    /**
     * Restores the default state, with the full-screen image shown and tvDef deselected; also run
     * after a successful room join.
     */
    public void cancelDocSwitchButtons() {
        mVdBarHolder.showImageFullScreen(true);
        findViewById(R.id.tvDef).setSelected(false);
    }

    public void setPortraitLeftAndTop(int l, int t) {
        mSmallVideoViewTouchHolder.setPortraitLeftAndTop(l, t);
    }

    /**
     * Enters or leaves the small floating document window. Showing it sizes the window through
     * positionSmallDocView and fits the whole page; the multi-video button is offered only outside
     * the small window, and the watermark type follows the same flag.
     */
    public void onFullScreenSmallView(boolean show) {
        if (show) {
            show(true);
            positionSmallDocView();
            mSmallHolder.setRlScreenRightVisibility(true);
            docViewGx.showAdaptView();
            setImgOpenSmallVisible(false);
        } else {
            show(false);
            mSmallHolder.setRlScreenRightVisibility(false);
        }
        setMultiVideoShowBtn(!show);
        RTLive.getIns().updateWaterMarkType(show ? WaterMarkType.PHONE_SAMLL : WaterMarkType.PHONE_DEFAULT);
    }

    /**
     * Moves the floating window by margins only while both the video and small-view fullscreen
     * bits are set; rootView's params must be RelativeLayout.LayoutParams or the cast throws
     * ClassCastException.
     */
    @Override
    public void onFullScreenSmallMoveTo(int leftMarigin, int topMargin) {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if (((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO)
                && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW)) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            rlp.leftMargin = leftMarigin;
            rlp.topMargin = topMargin;
            rootView.setLayoutParams(rlp);
        }
    }

    /**
     * Posted, so the mode check runs later from the view's queue and not inside the size callback;
     * the drag bounds are recomputed before the window is placed again.
     */
    @Override
    public void onScreenSizeChange() {
        post(new Runnable() {
            @Override
            public void run() {
                int uiMode = ((LiveAcitivity) getContext()).getUIMode();
                if (((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO)
                        && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW)) {

                    mSmallVideoViewTouchHolder.onScreenSizeChange();
                    positionSmallDocView();
                }
            }
        });

    }

    /**
     * Reapplies the skin's default document background to both the placeholder and the doc view
     * after the parent's skin switch.
     */
    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(R.id.relDef).setBackgroundResource(ResManager.getColorId("gl_doc_default_bg"));
        docViewGx.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_default_bg")));
    }

    @Override
    public void onSwitchSmall() {
        listener.onFullContentSwitch(2);
    }

    @Override
    public void onCloseSamll() {
        listener.onFullScreenVDClick(2, false);
    }

    /**
     * Width comes from GenseeUtils.getWidth3to10Rate, and height keeps 16:9 through integer
     * division, e.g. width 321 gives 321*9/16 = 180; margins reuse the drag holder's stored
     * portrait position.
     */
    private void positionSmallDocView() {
        int w = GenseeUtils.getWidth3to10Rate(getContext());
        int h = w * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.width = w;
        lp.height = h;
        lp.topMargin = mSmallVideoViewTouchHolder.getPortraitTop();
        lp.leftMargin = mSmallVideoViewTouchHolder.getPortraitLeft();
        layout(lp);
    }

    /**
     * Forwarded after a 50 ms delay on the view's queue; skipped entirely if the touch holder was
     * never built.
     */
    @Override
    public void setOrientation(final int orientation) {
        if (mSmallVideoViewTouchHolder != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSmallVideoViewTouchHolder.setOrientation(orientation);
                }
            }, 50);
        }

    }

    /**
     * Resets the page view, and -1 means no open file has been reported, so swipe page turns stop
     * until onPageOpenComplete stores a new id.
     */
    @Override
    public void onRoomReconnect() {
        docViewGx.resetDocPage();
        nCurOpenFileId = -1;
    }

    @Override
    public void onRoomJoinSuccess() {
        cancelDocSwitchButtons();
    }

    /**
     * The document counts as fullscreen when UI_FULLSCREEN is set and UI_FULLSCREEN_SHOW_VIDEO is
     * not; e.g. fullscreen with video shown hides the banner even with no network.
     */
    @Override
    public void showLinDocLoadNetDisconnected() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        boolean docFullScreen = ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN
                && (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO);
        boolean isNoNet = ((LiveAcitivity) getContext()).isNoNet();
        linLoadNetDisconnected.setVisibility(isNoNet && docFullScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts only while the guide is visible: when the stored flag is still true it is set false and
     * the guide is hidden, so showFirstDocGuide keeps the guide hidden from then on.
     */
    private void resetDocFirstFlag() {
        if (rlFirstDocGuide.getVisibility() != View.VISIBLE) return;
        boolean b = GLiveSharePreferences.getIns().isReceiveDocFirstScroll();
        if (b) {
            GLiveSharePreferences.getIns().putReceiveDocFirstScroll(false);
            rlFirstDocGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Both values go to -1; with nCurPageIndex at -1, onPageOpenComplete finds no page and shows
     * no toast until the index is set again.
     */
    @Override
    public void onDocClosed(int fileID) {
        super.onDocClosed(fileID);
        RTLive.getIns().docReceiverLabelEnable();
        nCurPageIndex = -1;
        nCurOpenFileId = -1;
    }

    @Override
    public void onDocUploadStatus(String docName, int ret, int upProgress) {
    }

    @Override
    public void onDocPublish(int id, boolean publish, boolean replace, boolean fromRoomHistory) {
    }

    /**
     * After the parent handles the jump, the optional mid-tab listener is told, the default
     * placeholder is hidden on the view's queue, and the guide is considered only for a user on
     * the rostrum.
     */
    @Override
    public void onDocGotoPage(final int fileId, final int pageId, final int step) {
        super.onDocGotoPage(fileId, pageId, step);
        if (null != onDocMidTabListener) {
            onDocMidTabListener.onDocGotoPage();
        }
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.relDef).setVisibility(View.GONE);
            }
        });
        if (VideosManager.getInstance().isSelfOnRostrum()){
            showFirstDocGuide();
        }
        RTLive.getIns().docReceiverLabelEnable();
    }

    /**
     * Does nothing without a current document. The preference is read now, but the visibility is
     * applied later on the view's queue, so the guide shows only while the first-scroll flag was
     * true.
     */
    private void showFirstDocGuide() {
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if(currentDoc == null){
            GenseeLog.w(TAG,"showFirstDocGuide currentDoc == null,no need show~");
            return;
        }
        final boolean isFirstShowDocGuide = GLiveSharePreferences.getIns().isReceiveDocFirstScroll();
        post(new Runnable() {
            @Override
            public void run() {
                rlFirstDocGuide.setVisibility(isFirstShowDocGuide ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onPageChanged(int fileID, int nPageCount, int nReason, int nCurPageIndex) {
    }

    /**
     * Handles a swipe that reached the document's horizontal edge. It turns pages only for a user
     * on the rostrum, and only once the current page's hashCode equals the nCurOpenFileId stored
     * by onPageOpenComplete. Every path returns false.
     */
    @Override
    public boolean onEndHDirection(IGSDocView view, final int direction, final int step) {
        if (!VideosManager.getInstance().isSelfOnRostrum()) {
            return false;
        }

        PduDoc curDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (curDoc != null) {
            final List<PduPage> mPduPages = curDoc.getPages();
            PduPage mPduPage = curDoc.getCurPage();
            // indexOf gives -1 if the current page is not in the list; a forward turn then targets
            // index 0, and a backward turn targets -2, which is rejected.
            nCurPageIndex = mPduPages.indexOf(mPduPage);
            final PduPage mPduPage2 = mPduPage;
            if (mPduPage2 != null) {
                if (nCurOpenFileId != mPduPage2.hashCode()) {
                    return false;
                }

                // Direction 2 with step 2 advances: the view first tries the next animation step,
                // and the page changes only when that reports no step left.
                if (direction == 2 && step == 2) {
                    docViewGx.nextAnimation(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean arg0, int animstep, String arg2) {
                            GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + animstep + " frameCount = " + mPduPage2.getFrameCount());
                            // A positive step stays on this page and syncs that animation step
                            // through the doc module.
                            if (0 < animstep) {
                                mPduPage2.setAniStep(animstep);
                                RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(mPduPage2, animstep, true, null);
                            } else {
                                int nxtPageIns = nCurPageIndex + 1;
                                // The bounds check stops at the last page: with 5 pages and index
                                // 4, the next index 5 is rejected and nothing happens.
                                if (0 <= nxtPageIns && nxtPageIns < mPduPages.size()) {
                                    PduPage nextPage = mPduPages.get(nxtPageIns);
                                    nCurPageIndex = nxtPageIns;
                                    // The new page starts from animation step 0 before the view is
                                    // messaged and the module is asked to go there.
                                    nextPage.setAniStep(0);
                                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, nextPage));
                                    RTLive.getIns().getRtSdk().getDocModule().gotoPage(nextPage, true, null);
                                    // Guide clean-up is posted to the view's queue and not run
                                    // inside the animation callback.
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
                } else if (direction == 1 && step == 2) {
                    // Direction 1 with step 2 goes back one page without stepping animations; at
                    // index 0 the target -1 fails the bounds check.
                    int nxtPageIns = nCurPageIndex - 1;
                    if (0 <= nxtPageIns && nxtPageIns < mPduPages.size()) {
                        PduPage nextPage = mPduPages.get(nxtPageIns);
                        nCurPageIndex = nxtPageIns;
                        RTLive.getIns().getRtSdk().getDocModule().gotoPage(nextPage, true, null);
                        docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, nextPage));
                        resetDocFirstFlag();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Failure reuses the completion path with key -1000000, so the id is still recorded and the
     * toast code receives that key.
     */
    @Override
    public void onPageOpenFileFailure(int fileId) {
        onPageOpenComplete(fileId, -1000000);
    }

    /**
     * Runs on the view's queue. The id is stored first even when no toast follows, so swipe turns
     * can resume; the toast appears only if a document is open, nCurPageIndex is inside its page
     * list and the id equals that page's hashCode.
     */
    @Override
    public void onPageOpenComplete(final int fileId, final int key) {
        post(new Runnable() {
            @Override
            public void run() {
                nCurOpenFileId = fileId;
                PduDoc curDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                if (curDoc == null) {
                    return;
                }

                List<PduPage> mPduPageList = curDoc.getPages();
                PduPage mPduPage = null;
                if (0 <= nCurPageIndex && nCurPageIndex < mPduPageList.size()) {
                    mPduPage = mPduPageList.get(nCurPageIndex);
                }
                if (mPduPage == null || fileId != mPduPage.hashCode()) {
                    return;
                }

                docPageToast(nCurPageIndex, curDoc.getPageCount(), key);
            }
        });
    }

    /**
     * Also hands the listener to the vd bar, so it has to follow initComp.
     */
    @Override
    public void setVDLisener(IVDClickListener listener) {
        super.setVDLisener(listener);
        mVdBarHolder.setVDListener(listener);
    }

    /**
     * The caller's request is ANDed with the same self-video rule used in fullscreen, so passing
     * true can still hide the button; when it is shown, the buttons are shown again and then
     * scheduled to hide.
     */
    public void setImgOpenSmallVisible(boolean visible) {
        visible = visible && (!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying());
        mSmallHolder.setImgOpenVisibility(visible);
        if (visible) {
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    /**
     * The button is offered only in fullscreen without the small view; e.g. fullscreen with the
     * small-view bit set hides it.
     */
    public void setImgOpenVideoStatus(){
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN
                && (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) != TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
            setImgOpenSmallVisible(true);
        } else {
            setImgOpenSmallVisible(false);
        }
    }

    /**
     * Shown only if requested and VideosManager reports someone on ask.
     */
    public void setMultiVideoShowBtn(boolean isVisible) {
        tvShowMultiVideo.setVisibility(isVisible && VideosManager.getInstance().isSomeoneOnAsk() ? View.VISIBLE : View.GONE);
    }

    public int getPortraitLeft() {
        return mSmallVideoViewTouchHolder.getPortraitLeft();
    }

    public int getPortraitTop() {
        return mSmallVideoViewTouchHolder.getPortraitTop();
    }

    /**
     * showInDoc true moves the video strip into the document layout and false moves it out; with
     * any context other than LiveAcitivity nothing happens.
     */
    public void showMultiVideoAtFullscreen(boolean showInDoc) {
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreenInternal(llDocLayoutRoot, rlReceiverDocContent, rlMultiVideoTmp, tvShowMultiVideo, showInDoc);
        }
    }

    /**
     * Saves the drag holder's state along with the parent's, so layoutRestore can put the small
     * window back after restore.
     */
    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        mSmallVideoViewTouchHolder.onSaveInstence(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mSmallVideoViewTouchHolder != null) {
            mSmallVideoViewTouchHolder.layoutRestore(savedInstanceState);
        }
    }


    /**
     * Optional hook called after each document page jump; when it is null, no one is notified.
     */
    public interface OnDocMidTabListener {
        void onDocGotoPage();
    }

    private OnDocMidTabListener onDocMidTabListener;

    public void setOnDocMidTabListener(OnDocMidTabListener onDocMidTabListener) {
        this.onDocMidTabListener = onDocMidTabListener;
    }
}
