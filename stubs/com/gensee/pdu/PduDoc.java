// Stand-in for the vendor SDK's PduDoc: a shared document, its pages and the page shown now. Equal ids mean the same document.
package com.gensee.pdu;

import java.util.ArrayList;
import java.util.List;

public class PduDoc {
    private int docId;
    private String docName;
    private int docType;
    private final List<PduPage> pages = new ArrayList<PduPage>();
    private int currentPageIndex;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    /** The live page list: the document module adds pages here. */
    public List<PduPage> getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int index) {
        currentPageIndex = index;
    }

    public PduPage getCurPage() {
        return currentPageIndex >= 0 && currentPageIndex < pages.size() ? pages.get(currentPageIndex) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PduDoc && ((PduDoc) o).docId == docId;
    }

    @Override
    public int hashCode() {
        return docId;
    }
}
