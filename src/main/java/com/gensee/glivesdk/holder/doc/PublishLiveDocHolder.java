/*
 * Runs the document panel that this side drives. It switches documents and pages through the SDK
 * doc module, shows a loading view until the matching page has opened, and offers floating control
 * buttons: a bottom bar in normal mode and a right-hand column in fullscreen mode, hidden again
 * after 3000 ms by one shared runnable. mCurDoc, nCurPageIndex and the inherited nCurOpenFileId
 * are read and updated together by the select holders, horizontal swipes and SDK callbacks, and
 * most SDK callbacks are posted onto the view's queue before they touch this state. The select
 * holders and the label holder come through setters, and several methods dereference them without
 * a null check, so the setters must run first. A file path picked before the join is confirmed is
 * held until onDocJoinConfirm(true).
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.OnPageOpenListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives page-open results, document and page choices from the select holders, danmaku state
 * from the activity and label-exit events.
 */
public class PublishLiveDocHolder extends AbstractLiveDocHolder implements OnPageOpenListener,
        DocSelectHolder.OnSwitchDocListener, PageSelectHolder.OnPageSwitchListener, Danmaku.OnShowDanmakuListener,
        VideoDocLabelHolder.OnDocLabelExitListener {

    /**
     * Both select holders stay null until their setters run; the private select methods check for
     * null, but onResume, onStop, onRoomJoinSuccess, onRoomReconnect and the instance-state
     * methods do not.
     */
    private DocSelectHolder mDocSelectHolder;
    private PageSelectHolder mPageSelectHolder;
    // 自己的控制浮动按钮
    private RelativeLayout relPublishDocBottomItems;
    /**
     * The bottom buttons belong to relPublishDocBottomItems, which is used in normal mode; the
     * right buttons belong to lyPublishDocRightItems, which is used in fullscreen mode.
     */
    private ImageView ivPublishDocBottomSelect;
    private ImageView ivPublishDocBottomMax;
    private ImageView ivPublishPageBottomSelect;
    private ImageView ivPublishPageRightSelect;
    private ImageView ivPublishDocRightSelect;
    /**
     * isFullScreen() picks which of the two containers every show, hide and delay method acts on.
     */
    private LinearLayout lyPublishDocRightItems;
    private ImageView ivPublishDocRightDanmaku;
    private ImageView ivPublishDocRightMax;

    /**
     * Swipe guide: it is shown only until the first page turn by swipe, which is stored in
     * preferences so it stays hidden on later runs.
     */
    private RelativeLayout rlFirstDocGuide;

    // 文档标注
    private VideoDocLabelHolder videoDocLabelHolder;
    /**
     * The bottom and right label buttons are always shown and hidden together.
     */
    private ImageView ivPublishDocLabel;
    private ImageView ivPublishDocRightLabel;

    //用来记忆当前打开的文档和页数
    private PduDoc mCurDoc = null;

    // 延迟关闭按钮
    private Runnable disPublishFloatBtnRun;

    //加载框
    private DocLoadingViewHolder docLoadingViewHolder;

    //无网络
    private LinearLayout linLoadNetDisconnected;

    /**
     * true——已经确认进入文档，可以打开文档
     */
    private AtomicBoolean bDocJoinConfirm = new AtomicBoolean(false);
    /**
     * Holds a path passed to onResult before the join is confirmed; a newer path overwrites it,
     * and it is cleared after being replayed.
     */
    private String tmpSaveFileName;

    /**
     * In normal mode this count bar is always hidden with showCountRel(false); only fullscreen
     * mode passes the float-button calls on to it.
     */
    private CountBarHolder mCountBarHolder;

    public PublishLiveDocHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    protected void initComp(Object obj) {
        mCountBarHolder = new CountBarHolder(getRootView(),null);
        super.initComp(obj);

        // -1 means no page is tracked; onDocGotoPage relies on a negative index to adopt the SDK's
        // current document.
        nCurPageIndex = -1;
        rlFirstDocGuide = (RelativeLayout) findViewById(R.id.doc_publish_guide_rel);
        // 底部
        relPublishDocBottomItems = (RelativeLayout) findViewById(R.id.doc_publish_item_bottom_rl);
        ivPublishDocBottomSelect = (ImageView) findViewById(R.id.doc_publish_doc_select_bottom_iv);
        ivPublishDocBottomSelect.setOnClickListener(this);
        ivPublishPageBottomSelect = (ImageView) findViewById(R.id.doc_publish_page_select_bottom_iv);
        ivPublishPageBottomSelect.setOnClickListener(this);
        ivPublishDocBottomMax = (ImageView) findViewById(R.id.doc_publish_max_bottom_iv);
        ivPublishDocBottomMax.setOnClickListener(this);

        ivPublishDocRightSelect = (ImageView) findViewById(R.id.doc_publish_doc_select_right_iv);
        ivPublishDocRightSelect.setOnClickListener(this);
        ivPublishPageRightSelect = (ImageView) findViewById(R.id.doc_publish_page_select_right_iv);
        ivPublishPageRightSelect.setOnClickListener(this);

        lyPublishDocRightItems = (LinearLayout) findViewById(R.id.doc_publish_item_right_ly);
        ivPublishDocRightDanmaku = (ImageView) findViewById(R.id.doc_publish_danmaku_right_iv);
        ivPublishDocRightDanmaku.setOnClickListener(this);
        ivPublishDocRightMax = (ImageView) findViewById(R.id.doc_publish_max_right_iv);
        ivPublishDocRightMax.setOnClickListener(this);

        ivPublishDocLabel = (ImageView)findViewById(R.id.doc_publish_label_bottom_iv);
        ivPublishDocLabel.setOnClickListener(this);
        ivPublishDocRightLabel = (ImageView)findViewById(R.id.doc_publish_label_right_iv);
        ivPublishDocRightLabel.setOnClickListener(this);

        docLoadingViewHolder = new DocLoadingViewHolder(findViewById(R.id.doc_loading_ly),null);

        // Page-open results from the doc view arrive in onPageOpenComplete and
        // onPageOpenFileFailure.
        docViewGx.setOnPageOpenListener(this);
        ((BaseLiveActivity) getContext()).addDanmakuShowListener(this);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);

        linLoadNetDisconnected = (LinearLayout)findViewById(R.id.linDocLoadNetDisconnected);

        // onPageOpenComplete uses docPageToast to report the page index, page count and error
        // code.
        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly),null);
	}

    /**
     * Registers this holder for document choices; it must be called before any lifecycle method
     * that uses mDocSelectHolder.
     */
    public void setDocSelectHolder(DocSelectHolder docSelectHolder) {
        this.mDocSelectHolder = docSelectHolder;
        this.mDocSelectHolder.setOnSwitchDocListener(this);
    }

    /**
     * Registers this holder for page choices made in the page selector.
     */
    public void setPageSelectHolder(PageSelectHolder pageSelectHolder) {
        this.mPageSelectHolder = pageSelectHolder;
        this.mPageSelectHolder.setOnPageSwitchListener(this);
    }

    /**
     * 需要独立显示控制
     */
    @Override
    public void showDocFloatBtn(int mode) {
        // Mode 2 is the same value this holder passes to its listener; only that mode hides the
        // fullscreen right-hand column.
        if (mode == 2) {
            layoutDocPublishNorScreen();
        }
    }

	public void show(boolean show) {
        // The doc view is made visible even when show is false, before the base class handles
        // show.
        docViewGx.setVisibility(View.VISIBLE);
        super.show(show);
    }

    /**
     * 全屏显示文档
     */
    public void showFullScreen() {
        // Stretches the panel to fill its RelativeLayout parent before the fullscreen button
        // layout and fit mode are applied.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //显示文档
        layoutDocPublishFullScreen();
        // Portrait fits the page to the view width and aligns it to the top; landscape fits it to
        // the height and aligns it to the left.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {
            showLandScapeDocFullScreen();
        }

        // The count bar stays hidden while labeling is active; videoDocLabelHolder must already be
        // set here.
        if(videoDocLabelHolder.isDocLabelStart()){
            mCountBarHolder.showCountRel(false);
        }else{
            mCountBarHolder.showCountRel(true);
        }
        processSmallAndEffectPosition();
    }

    public void showNormalScreen() {
    }

    public void showPortraitDocNorScreen() {
        // Normal portrait mode uses the same width fit as fullscreen portrait, but the count bar
        // is hidden.
        docViewGx.showAdaptViewWidthAlignTop();
        mCountBarHolder.showCountRel(false);
    }

    /**
     * 横屏时 doc的显示策略
     */
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
    }
    /**
     * 竖屏时 doc的显示策略
     */
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    protected void processSmallAndEffectPosition() {
        if (rootView.getParent() != null) {
            //将贴纸动画放在文档布局的紧上一层
            RelativeLayout rlStub = (RelativeLayout)rootView.getParent();
            int idOfLayout = rlStub.indexOfChild(rootView);
            View vEffect = rlStub.findViewById(R.id.tip_effect_rl);
            int idOfEffect = rlStub.indexOfChild(vEffect);
            // Keeps the effect layer directly above the document layout. With the effect elsewhere,
            // it is moved to the index just after the document layout.
            if(idOfEffect != (idOfLayout+1)){
                // The view is detached before it is re-added, because a view can have only one
                // parent. The insertion index is read again after removal because removal shifts
                // later children: with the layout at 3 and the effect at 1, the layout moves to 2
                // and the effect is inserted at 3.
                rlStub.removeView(vEffect);
                rlStub.addView(vEffect, rlStub.indexOfChild(rootView) + 1);
            }
        }
    }

    private boolean isFullScreen() {
        // Tests the fullscreen bit of the activity's UI mode, so other bits set at the same time
        // do not change the result.
        return (((LiveAcitivity) getContext()).getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN;
    }

    /**
     * The slide-in animation runs only when the container was not already visible, so repeated
     * calls do not replay it; the listener is always told VISIBLE.
     */
    private void showPublishFloat() {
        if (isFullScreen()) {
            if (lyPublishDocRightItems.getVisibility() != View.VISIBLE) {
                lyPublishDocRightItems.setVisibility(View.VISIBLE);
                // 右侧从右到左显示
                AnimationUtils.enterRight2Left(lyPublishDocRightItems);
            }
        } else {
            if (relPublishDocBottomItems.getVisibility() != View.VISIBLE) {
                relPublishDocBottomItems.setVisibility(View.VISIBLE);
                AnimationUtils.fromBottomToUp(relPublishDocBottomItems);
            }
        }
        onShowFloatTitle(View.VISIBLE);
    }

    @Override
    public void dismissVideoFloatButtons(){
        ((LiveAcitivity)getContext()).dismissVideoFloatButtons();
    }
    /**
     * Returns early when the container is already GONE, so the listener is not told GONE a second
     * time.
     */
    private void dismisssPublishFloatBtns() {
        if (isFullScreen()) {
            if (lyPublishDocRightItems.getVisibility() == View.GONE) {
                return;
            }
            // 右侧从左到右隐藏
            AnimationUtils.enterLeft2Right(lyPublishDocRightItems);
        } else {
            if (relPublishDocBottomItems.getVisibility() == View.GONE) {
                return;
            }
            AnimationUtils.fromUpToBottom(relPublishDocBottomItems);
        }
        onShowFloatTitle(View.GONE);
    }

    /**
     * Acts as a toggle. Any pending hide is cancelled first, so an older timer cannot hide buttons
     * that were just shown; visible buttons are hidden at once, while hidden ones are shown and
     * scheduled to hide after 3000 ms.
     */
    protected void showPublishFloatBtns() {
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);

        if ((!isFullScreen() && relPublishDocBottomItems.getVisibility() == View.VISIBLE)
                || (isFullScreen() && lyPublishDocRightItems.getVisibility() == View.VISIBLE)) {
            dismisssPublishFloatBtns();
        } else {
            showPublishFloat();
            postDelayed(disPublishFloatBtnRun, 3000);
        }
    }

    /**
     * Restarts the 3000 ms hide timer from now, without changing what is visible.
     */
    private void delayDismissPublishFloatBtns() {
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);
        postDelayed(disPublishFloatBtnRun, 3000);
    }

    /**
     * Creates the runnable once, so that removeCallbacks always matches the same instance that was
     * posted earlier.
     */
    private void initPublishDismissRunnable() {
        if (disPublishFloatBtnRun == null) {
            disPublishFloatBtnRun = new Runnable() {
                @Override
                public void run() {
                    dismisssPublishFloatBtns();
                }
            };
        }
    }

    public void loadingStart(){
        docLoadingViewHolder.loadingStart();
    }
    public void loadingStop(){
        docLoadingViewHolder.loadingStop();
    }

    @Override
    public void onSwitchToFullScreen() {
        // 2 identifies this panel to the listener, as in onShowFloatTitle and
        // onContentSwitchClick.
        listener.onSwitchToFull(2);
    }

    @Override
    public void onSwitchDoc(PduDoc mPduDoc) {
        // Choosing the document already shown does nothing; mPduDoc must not be null because
        // equals is called on it.
        if (mPduDoc.equals(mCurDoc)) {
            return;
        }
        // If the document has no current page, its first page is used; a document with no pages
        // leaves mCurDoc and the index unchanged.
        PduPage curPage = mPduDoc.getCurPage();
        if (curPage == null) {
            List<PduPage> pages = mPduDoc.getPages();
            if (pages != null && pages.size() > 0) {
                curPage = pages.get(0);
            }
        }

        if (curPage != null) {
            mCurDoc = mPduDoc;
            nCurPageIndex = mCurDoc.getPages().indexOf(curPage);
            // The SDK is told first and the doc view second, and the loading view stays up until
            // onPageOpenComplete receives the matching file id.
            RTLive.getIns().getRtSdk().getDocModule().gotoPage(curPage, true, null);
            docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, curPage));
            loadingStart();
        }
    }

    @Override
    public void onSwitchPage(int index) {
        // Ignores the call when no document is tracked or the chosen page is already current.
        if (mCurDoc == null || index == nCurPageIndex) {
            return;
        }
        List<PduPage> pages = mCurDoc.getPages();
        PduPage page = null;
        if (index >= 0 && index < pages.size()) {
            page = pages.get(index);
        }

        if (page != null) {
            // Moving forward resets the page's animation step to 0 so it starts from its first
            // step; moving back keeps the stored step.
            if (index > nCurPageIndex) {
                page.setAniStep(0);
            }
            RTLive.getIns().getRtSdk().getDocModule().gotoPage(page, true, null);
            docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, page));
            loadingStart();
        }
        nCurPageIndex = index;
    }

    private void selectPublishDoc() {
        if (mDocSelectHolder != null) {
            mDocSelectHolder.show(true);
            mDocSelectHolder.notifyData();
        }
    }

    private void selectPublishPage() {
        if (mPageSelectHolder != null) {
            mPageSelectHolder.show(true);
            mPageSelectHolder.notifyData();
        }
    }

    private void selectPublishMax() {
        onSwitchToFullScreen();
    }

    public void onResume() {
        super.onResume();
        // Needs setDocSelectHolder to have run.
        mDocSelectHolder.onResume();
    }

    public void onStop() {
        super.onStop();
        // Needs setDocSelectHolder to have run.
        mDocSelectHolder.onStop();
    }

    private void docLabel() {
        // Turns labeling on only when a label holder has been set.
        if(videoDocLabelHolder != null){
            videoDocLabelHolder.onPublishDocLabelEnable(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both label buttons are hidden once labeling starts, and onDocLabelExit shows them again.
        if (id == R.id.doc_publish_label_bottom_iv || id == R.id.doc_publish_label_right_iv) {
            docLabel();
            ivPublishDocLabel.setVisibility(View.GONE);
            ivPublishDocRightLabel.setVisibility(View.GONE);
        } else if (id == R.id.doc_publish_doc_select_bottom_iv || id == R.id.doc_publish_doc_select_right_iv) {
            selectPublishDoc();
        } else if (id == R.id.doc_publish_page_select_bottom_iv || id == R.id.doc_publish_page_select_right_iv) {
            selectPublishPage();
        } else if (id == R.id.doc_publish_max_bottom_iv || id == R.id.doc_publish_max_right_iv) {
            selectPublishMax();
        } else if (id == R.id.doc_publish_danmaku_right_iv) {
            // The button's selected state mirrors whether danmaku is shown: it is flipped, and the
            // new value goes to the activity.
            boolean showDanmaku = ivPublishDocRightDanmaku.isSelected();
            ivPublishDocRightDanmaku.setSelected(!showDanmaku);
            ((LiveAcitivity) getContext()).showDanmaku(!showDanmaku);
        }
    }

    @Override
    public void showDanmaku(boolean show) {
        // Keeps the button in step when the danmaku state changes elsewhere.
        ivPublishDocRightDanmaku.setSelected(show);
    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        // Removes the danmaku button from the layout entirely when barrage is disabled.
        ivPublishDocRightDanmaku.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDashangEnable(boolean enable) {
    }

    private void docPageItemVisible() {
        // Page buttons show only for a current SDK document with more than one page; a single-page
        // document or no document hides both.
        ivPublishPageBottomSelect.setVisibility(isPages() ? View.VISIBLE : View.GONE);
        ivPublishPageRightSelect.setVisibility(isPages() ? View.VISIBLE : View.GONE);
    }

    private void docPageLabelVisible(){
        // Label buttons show only when there is a document and labeling is not open; with no
        // document, labeling is also switched off.
        boolean hasDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc() != null;
        ivPublishDocLabel.setVisibility(hasDoc && !videoDocLabelHolder.isDocLabelOpen() ? View.VISIBLE : View.GONE);
        ivPublishDocRightLabel.setVisibility(hasDoc && !videoDocLabelHolder.isDocLabelOpen() ? View.VISIBLE : View.GONE);
        if(!hasDoc){
            videoDocLabelHolder.onPublishDocLabelEnable(false);
        }
    }

    private boolean isPages() {
        PduDoc curDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        return curDoc != null && curDoc.getPageCount() > 1;
    }


    /**
     * 改变doc按钮的布局事件
     */
    private void layoutDocPublishFullScreen() {
        // Entering fullscreen hides the normal-mode bottom bar so only the right-hand column can
        // appear.
        relPublishDocBottomItems.setVisibility(View.GONE);
    }

    private void layoutDocPublishNorScreen() {
        lyPublishDocRightItems.setVisibility(View.GONE);
    }

    @Override
    public void onDocJoinConfirm(boolean bConfirm) {
        // The flag is set before anything is posted, so onResult calls made after this point go
        // straight to the selector.
        bDocJoinConfirm.set(bConfirm);
        if (bConfirm) {
            // 确认进入文档后，处理之前暂存的待打开文件
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tmpSaveFileName != null && mDocSelectHolder != null) {
                        GenseeLog.d("DocHolder onResult onDocJoinConfirm  bDocJoinConfirm = " + bDocJoinConfirm.get());
                        mDocSelectHolder.show(true);
                        mDocSelectHolder.onResult(tmpSaveFileName);
                        tmpSaveFileName = null;
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onPageChanged(int oldDocId, int oldPageIndex, int nDocId, int nPageIndex) {
    }

    @Override
    public void onDocPublish(int nDocId, boolean bPublish, boolean bFirst, boolean bSwitchPage) {
    }

    @Override
    public void onDocPageReady(int nDocId, PduPage pduPage, byte[] bytes) {
        // The base class handles the page first; the selector is then told the page of that
        // document is ready.
        super.onDocPageReady(nDocId, pduPage, bytes);
        if (mDocSelectHolder != null) {
            mDocSelectHolder.onPageReady(nDocId, true);
        }
    }

    @Override
    public void onDocLabelExit() {
        // Labeling has ended, so both label buttons come back.
        ivPublishDocRightLabel.setVisibility(View.VISIBLE);
        ivPublishDocLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDocLabelStart() {
        // When labeling starts, this holder's buttons and the count bar's buttons are hidden at
        // once.
        dismissOwnBtn();
        mCountBarHolder.dismissOwnBtn();
    }

    @Override
    public void release() {
        mCountBarHolder.release();
        // Clears the join flag so a later onResult stores its path instead of forwarding it.
        bDocJoinConfirm.set(false);
        super.release();
    }

    @Override
    public void delayDismissFloatBtns() {
        // Restarts the hide timer; the count bar is hidden in normal mode and given its own delay
        // in fullscreen mode.
        delayDismissPublishFloatBtns();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
           mCountBarHolder.delayDismissFloatBtns();
        }
    }

    @Override
    public void continueShowBtn() {
        // Does nothing while labeling is active, so buttons do not reappear over the labeling
        // tools.
        if(videoDocLabelHolder.isDocLabelStart()){
            return;
        }
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);
        // The pending hide is cancelled and no new one is posted, so the buttons stay until
        // something else hides them.
        showPublishFloat();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.continueShowBtn();
        }
    }

    // 隐藏文档控制浮动按钮
    @Override
    public void dismisssFloatBtns() {
        dismisssPublishFloatBtns();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
           mCountBarHolder.dismisssFloatBtns();
        }
    }

    @Override
    public void dismissOwnBtn() {
        // Unlike dismisssPublishFloatBtns, this hides at once with no animation and does not call
        // onShowFloatTitle.
        removeCallbacks(disPublishFloatBtnRun);
        if (isFullScreen()) {
            lyPublishDocRightItems.setVisibility(View.GONE);
        } else {
            relPublishDocBottomItems.setVisibility(View.GONE);
        }
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
           mCountBarHolder.dismissOwnBtn();
        }
    }

    // 重置 doc第1次滑动消失标志
    private void resetDocFirstFlag() {
        // Runs only while the guide is visible, and stores the flag the first time so the guide
        // stays hidden afterwards.
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE) {
            boolean hasDocScroll = GLiveSharePreferences.getIns().getFirstDocScroll();
            if (!hasDocScroll) {
                GLiveSharePreferences.getIns().putFirstDocScroll(true);
                rlFirstDocGuide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 横向滑动文档， 翻页
     */
    @Override
    public boolean onEndHDirection(IGSDocView rtPdu, int nType, int nDirect) {
        // Handles a horizontal swipe; every path returns false.
        if (mCurDoc == null) {
            return false;
        }
        List<PduPage> pages = mCurDoc.getPages();
        PduPage mPduPage = null;
        if (nCurPageIndex >= 0 && nCurPageIndex < pages.size()) {
            mPduPage = pages.get(nCurPageIndex);
        }

        if (mPduPage == null) {
            return false;
        }
        // A swipe is ignored until the current page has finished opening: onPageOpenComplete
        // stores the opened file id, which must equal the page's hashCode.
        if (nCurOpenFileId != mPduPage.hashCode()) {
            return false;
        }

        // Type 2 advances through the page's animation steps before the next page; type 1 goes
        // back one page.
        if (nType == 2 && nDirect == 2) {

            final PduPage finalMPduPage = mPduPage;
            // A positive step from nextAnimation means the same page has another step, which is
            // stored and sent to the SDK. Otherwise the next page opens from step 0; on the last
            // page (index 4 of 5, so 5 is not less than 5) nothing happens.
            docViewGx.nextAnimation(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean ret, int animstep, String s) {
                    GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + animstep + " frameCount = " + finalMPduPage.getFrameCount());
                    // 动画播放开始
                    if (animstep > 0) {
                        finalMPduPage.setAniStep(animstep);
                        RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(finalMPduPage, animstep, true, null);
                    } else {
                        // 动画没有了，翻页
                        int index = nCurPageIndex + 1;
                        if (index >= 0 && index < pages.size()) {
                            PduPage page = pages.get(index);
                            nCurPageIndex = index;
                            page.setAniStep(0);
                            docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, page));
                            RTLive.getIns().getRtSdk().getDocModule().gotoPage(page, true, null);
                            // The loading view and guide reset are posted to the view's queue from
                            // inside the animation callback.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingStart();
                                    resetDocFirstFlag();
                                }
                            });

                        }
                    }
                }
            });

        } else if (nType == 1 && nDirect == 2) {
            // 翻到上一页
            int index = nCurPageIndex - 1;
            // On the first page the index becomes -1 and fails the range check, so nothing
            // changes; unlike going forward, the animation step is not reset.
            if (index >= 0 && index < pages.size()) {
                PduPage page = pages.get(index);
                nCurPageIndex = index;
                RTLive.getIns().getRtSdk().getDocModule().gotoPage(page, true, null);
                docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, page));
                loadingStart();
                resetDocFirstFlag();
            }
        }
        return false;

    }

    /**
     * 点击事件
     */
    @Override
    public boolean onSingleClicked(IGSDocView gsDocView) {
        // Toggles this holder's buttons; the count bar is hidden in normal mode and shows its own
        // buttons in fullscreen mode.
        showPublishFloatBtns();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
           mCountBarHolder.showFloatBtns();
        }
        return super.onSingleClicked(gsDocView);
    }

    @Override
    public void onDocOpened(final PduDoc doc) {
        if (mDocSelectHolder != null) {
            // Posted so the selector is updated from the view's queue.
            post(new Runnable() {
                @Override
                public void run() {
                    mDocSelectHolder.onDocOpened(doc);
                }
            });
        }

    }

    @Override
    public void onDocClosed(final int nDocId) {
        super.onDocClosed(nDocId);
        // Tracking is cleared only when the closed document is the current one; the buttons are
        // refreshed and the selector is told in every case.
        post(new Runnable() {
            @Override
            public void run() {
                if (mCurDoc != null) {
                    if (nDocId == mCurDoc.getDocId()) {
                        mCurDoc = null;
                        nCurPageIndex = -1;
                        // -1 also makes swipes wait for a fresh page-open result.
                        nCurOpenFileId = -1;
                    }
                }
                docPageItemVisible();
                docPageLabelVisible();
                if (mDocSelectHolder != null) {
                    mDocSelectHolder.onDocClose(nDocId);
                }
            }
        });
    }

    @Override
    public void onDocGotoPage(final int nDocId, final int nOldPageIndex, final int nPageIndex) {
        super.onDocGotoPage(nDocId, nOldPageIndex, nPageIndex);
        post(new Runnable() {
            @Override
            public void run() {
                // Hides the default placeholder as soon as any page is shown.
                findViewById(R.id.relDef).setVisibility(View.GONE);
                // When nothing is tracked (index -1 after setup or a close), the SDK's current
                // document and page are adopted and loading is shown until that page opens.
                if (nCurPageIndex < 0) {
                    PduDoc curDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                    if (curDoc != null) {
                        nCurPageIndex = curDoc.getCurrentPageIndex();
                        mCurDoc = curDoc;
                        loadingStart();
                    }
                }
                docPageItemVisible();
                // The swipe guide appears only when the page buttons are visible (a document with
                // several pages) and no swipe has been recorded yet.
                rlFirstDocGuide.setVisibility(ivPublishPageBottomSelect.getVisibility() == View.VISIBLE && !GLiveSharePreferences.getIns().getFirstDocScroll() ? View.VISIBLE : View.GONE);
                docPageLabelVisible();
            }
        });
    }

    @Override
    public void onPageOpenComplete(final int nFileID, final int nErrorCode) {
        post(new Runnable() {
            @Override
            public void run() {
                // The file id is stored before the checks, so onEndHDirection can later match it
                // even when this result does not stop the loading view.
                nCurOpenFileId = nFileID;
                if (mCurDoc != null) {
                    List<PduPage> pages = mCurDoc.getPages();
                    PduPage mPduPage = null;
                    if (nCurPageIndex >= 0 && nCurPageIndex < pages.size()) {
                        mPduPage = pages.get(nCurPageIndex);
                    }
                    if (mPduPage == null) {
                        return;
                    }
                    // A result for a page other than the current one leaves the loading view up.
                    if (nFileID != mPduPage.hashCode()) {
                        return;
                    }
                    loadingStop();
                    docPageToast(nCurPageIndex, mCurDoc.getPageCount(), nErrorCode);
                }
            }
        });
    }

    @Override
    public void onPageOpenFileFailure(int i) {
        // Failures go through the same path with -1000000 as the error code, so loading stops and
        // the toast reports that code.
        onPageOpenComplete(i,-1000000);
    }

    public void onRoomJoinSuccess() {
        // Needs setDocSelectHolder to have run.
        mDocSelectHolder.onRoomJoin();
        showDocSwitchButtons();
    }

    @Override
    public void onDocUploadStatus(String s, int nStatus, int percent) {
        GenseeLog.i(TAG, "onDocUploadStatus() called with: name = [" + s + "], nStatus = [" + nStatus + "], percent = [" + percent + "]");
    }

    @Override
    public void onRoomReconnect() {
        // After a reconnect, swipes are ignored until the page opens again and nCurOpenFileId is
        // set.
        docViewGx.resetDocPage();
        mDocSelectHolder.onRoomReconnect();
        nCurOpenFileId = -1;
    }

    protected void onContentSwitchClick() {
        // Asks the listener to switch content for panel 2.
        listener.onFullContentSwitch(2);
    }

    protected void onShowFloatTitle(int visible) {
        // Reports this panel's float-button visibility as panel 2, whatever container is in use.
        listener.onFloatBtnShow(2, visible);
    }

    @Override
    public void onSaveInstence(Bundle bundle) {
        super.onSaveInstence(bundle);
        // The selector keeps its own state in the same bundle.
        mDocSelectHolder.onSaveInstence(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDocSelectHolder.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // Closes one layer per press (the nested selector view, then the document selector, then
        // the page selector); it returns false when it closed something and true when nothing was
        // open.
        if (mDocSelectHolder != null && mDocSelectHolder.isShow()) {
            if (mDocSelectHolder.idDocSelectOtherShow()) {
                mDocSelectHolder.docSelectOtherVisible(false);
                return false;
            }
            mDocSelectHolder.show(false);
            return false;
        }
        if (mPageSelectHolder != null && mPageSelectHolder.isShow()) {
            mPageSelectHolder.show(false);
            return false;
        }
        return true;
    }

    public void showDocSwitchButtons() {
        initPublishDismissRunnable();
        // Shows the buttons and schedules the 3000 ms auto-hide.
        showPublishFloat();
        postDelayed(disPublishFloatBtnRun, 3000);

        // 根据当前文档是否多页控制页码按钮显示
        docPageItemVisible();
        findViewById(R.id.tvDef).setSelected(true);
    }

    public void onResult(String pPath) {
        if (mDocSelectHolder != null) {
            // A path is forwarded at once after confirmation; before that it is kept for
            // onDocJoinConfirm, replacing any earlier one. With no selector set, the path is
            // dropped.
            if (bDocJoinConfirm.get()) {
                GenseeLog.d("DocHolder onResult bDocJoinConfirm = " + bDocJoinConfirm.get());
                mDocSelectHolder.onResult(pPath);
            } else {
                tmpSaveFileName = pPath;
            }
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // The placeholder and the doc view both take the skin's default document background color.
        findViewById(R.id.relDef).setBackgroundResource(ResManager.getColorId("gl_doc_default_bg"));
        docViewGx.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_default_bg")));
    }

    public void setVideoDocLabelHolder(VideoDocLabelHolder videoDocLabelHolder){
        this.videoDocLabelHolder = videoDocLabelHolder;
        // Registers this holder for label start and exit events.
        this.videoDocLabelHolder.setOnDocLabelExitListener(this);
    }

    @Override
    public void showLinDocLoadNetDisconnected(){
        //仅在全屏且未带模式位2时显示无网
        int uiMode = ((LiveAcitivity)getContext()).getUIMode();
        // The view is shown only when there is no network, the UI is fullscreen and the
        // UI_FULLSCREEN_SHOW_VIDEO bit is clear: fullscreen offline without that bit gives
        // VISIBLE, and with that bit gives GONE.
        int fullFlag = ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN)?1:0;
        int socialFlag = 0;
        if((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO){
            socialFlag = 1;
        }
        boolean isNoNet = ((LiveAcitivity)getContext()).isNoNet();
        linLoadNetDisconnected.setVisibility(isNoNet&&(fullFlag != 0)&&(socialFlag == 0)?View.VISIBLE:View.GONE);
    }
}
