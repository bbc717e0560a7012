/*
 * Turns the document callback interface into one where a subclass only reacts to the closing of
 * the document it is showing. It remembers the id of the document last paged to, and turns a close
 * event for that same id into the no-argument onDocClosed. Every other callback does nothing.
 */
package com.gensee.glivesdk.app;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public abstract class AbsDocCallback implements IDocCallBack {
    protected abstract void onDocClosed();

    /**
     * Id from the latest page-goto event; 0 means no page has been shown, so no close will match.
     */
    private int curDocId = 0;

    @Override
    public void onDocClosed(int docId) {
        // For example, after onDocGotoPage(5, ...), closing doc 7 is ignored and closing doc 5
        // calls onDocClosed().
        if (curDocId != 0 && curDocId == docId) {
            onDocClosed();
        }
    }

    @Override
    public void onDocGotoPage(int docId, int pageId, int totalPage) {
        curDocId = docId;
    }

    @Override
    public void onDocReceiveAnno(int docId, int pageId, AbsAnno anno) {

    }

    @Override
    public void onDocRemoveAnno(int docId, int pageId, long annoId) {

    }

    @Override
    public void onDocGotoAnimation(int docId, int pageId, int animId) {

    }

    @Override
    public void onDocJoinConfirm(boolean confirm) {

    }

    @Override
    public void onDocOpened(PduDoc pduDoc) {

    }

    @Override
    public void onDocPageReady(int i, PduPage pduPage, byte[] bytes) {

    }

    @Override
    public void onDocSavedOnServer(int i, boolean success, boolean b1) {

    }
}
