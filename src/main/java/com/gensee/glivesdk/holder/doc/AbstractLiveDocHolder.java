/*
 * Extends the document holder for a live session by taking the document callbacks. A page change
 * records the document id and shows the watermark through an RxBus event. When that same document
 * closes, the default placeholder is shown and the watermark hidden. docPageToast shows an "n/m"
 * page counter only when it makes sense. processSmallAndEffectPosition reorders sibling views so
 * the tip effect sits between the document and the video. Most callbacks are empty hooks for
 * subclasses.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.callback.IDocCallBack;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.watermark.WaterMarkVisibleEvent;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public abstract class AbstractLiveDocHolder extends AbstractDocHolder implements IDocCallBack {
    /**
     * Sentinel file id marking a page that failed to open; docPageToast checks the literal
     * -1000000.
     */
    protected static final int PAGE_OPEN_FAILURE = -1000000;
    protected DocPageToast docPageToast;
    /**
     * -1 means no page or file has been recorded yet.
     */
    protected int nCurPageIndex = -1;
    protected int nCurOpenFileId = -1;
    /**
     * Set by onDocGotoPage and matched in onDocClosed; starts at 0 before any page change.
     */
    protected int curDocId = 0;

    public AbstractLiveDocHolder(View view, Object data) {
        super(view, data);
    }

    /**
     * docPageToast must be assigned by a subclass before this runs. The toast is hidden for
     * single-page documents, an index past the last page, a failed open, or when the local user is
     * not on the rostrum. Otherwise it shows a 1-based counter, e.g. index 2 of 5 gives "3/5".
     */
    protected void docPageToast(int curPageIndex, int pageCount, int openDocFileId) {
        if (pageCount <= 1 || curPageIndex + 1 > pageCount || openDocFileId == -1000000
                || !VideosManager.getInstance().isSelfOnRostrum()) {
            docPageToast.show(false);
            return;
        }
        docPageToast.setDocPageToast((curPageIndex + 1) + "/" + pageCount);
    }

    public abstract void onBarrageEnabel(boolean enable);

    @Override
    public void onClick(View view) {
    }

    public abstract void onDashangEnable(boolean enable);

    /**
     * Closes of documents other than the current one are ignored. The placeholder change is queued
     * with post, while the watermark-off event goes out at once.
     */
    public void onDocClosed(int docID) {
        if (curDocId == docID) {
            post(new Runnable() {
                public void run() {
                    AbstractLiveDocHolder.this.findViewById(R.id.relDef).setVisibility(View.VISIBLE);
                }
            });
            RxBus.getInstance().post(new WaterMarkVisibleEvent(false));
        }
    }

    public void onDocGotoAnimation(int docId, int pageIndex, int step) {

    }

    /**
     * Every page change records the document as current, so a later close of it can be matched,
     * and turns the watermark on.
     */
    public void onDocGotoPage(int docID, int pageIndex, int step) {
        this.curDocId = docID;
        RxBus.getInstance().post(new WaterMarkVisibleEvent(true));
    }

    public void onDocJoinConfirm(boolean confirmed) {

    }

    public void onDocOpened(PduDoc doc) {

    }

    public void onDocPageReady(int docId, PduPage page, byte[] data) {

    }

    public void onDocPageSize(int width, int height) {

    }

    public void onDocReceiveAnno(int docId, int pageId, AbsAnno anno) {

    }

    public void onDocRemoveAnno(int docId, int pageId, long annoId) {

    }

    public void onDocRename(int docId, String name) {

    }

    public void onDocSavedOnServer(int docId, boolean success, boolean flag) {


    }

    public void onResume() {

    }

    public abstract void onRoomJoinSuccess();

    public void onRoomReconnect() {

    }

    public void onStop() {

    }

    /**
     * Reorders siblings so the order is doc, then tip effect, then video; later children draw on
     * top. For example, [video, doc, tip] becomes [doc, tip, video]. The parent must be a
     * RelativeLayout holding vieoLayoutContent (the video's container) and tip_effect_rl.
     */
    protected void processSmallAndEffectPosition() {
        // Does nothing while the root is detached. The parent is cast to RelativeLayout without a
        // check.
        if (rootView.getParent() != null) {
            RelativeLayout parentLayout = (RelativeLayout) this.rootView.getParent();
            View videoLayout = parentLayout.findViewById(R.id.vieoLayoutContent);
            int videoLayPosition = parentLayout.indexOfChild(videoLayout);
            int docViewPosition = parentLayout.indexOfChild(this.rootView);
            View tipEffectView = parentLayout.findViewById(R.id.tip_effect_rl);
            int tipEffectPosition = parentLayout.indexOfChild(tipEffectView);
            // The video is at or before the document, so the document is moved into the video's
            // slot, which pushes the video one place later.
            if (videoLayPosition <= docViewPosition) {
                parentLayout.removeView(this.rootView);
                parentLayout.addView(this.rootView, videoLayPosition);
                parentLayout.removeView(tipEffectView);
                // Tracing [video, doc, tip]: the document moves to 0, giving [doc, video, tip].
                // Removing tip leaves [doc, video], and the slot after the document is 1, so tip
                // is inserted at 1, giving [doc, tip, video].
                videoLayPosition = 1 + parentLayout.indexOfChild(this.rootView);
            } else {
                // The document is already before the video; if tip already lies between them the
                // order is correct and nothing moves.
                if ((tipEffectPosition > docViewPosition) && (tipEffectPosition < videoLayPosition)) {
                    return;
                }
                parentLayout.removeView(tipEffectView);
                // The video index is re-read because removing a tip that sat before the video
                // shifts the video down one. For [tip, doc, video], removing tip makes the video
                // index 1, giving [doc, tip, video].
                videoLayPosition = parentLayout.indexOfChild(videoLayout);
            }
            parentLayout.addView(tipEffectView, videoLayPosition);
        }

    }

    public void setImageHandVisible(boolean visible) {
    }

    public void setOrientation(int orientation) {

    }

    public void showLinDocLoadNetDisconnected() {

    }

    /**
     * Default does nothing; subclasses that show a hand-raise prompt override it.
     */
    public void updateHand(String text, boolean show) {

    }
}
