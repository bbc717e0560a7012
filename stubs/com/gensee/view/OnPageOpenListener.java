// Stand-in for the vendor SDK's OnPageOpenListener: page opening, page changes, publishing and upload state of documents; fileId is the page's hashCode.
package com.gensee.view;

public interface OnPageOpenListener {
    void onPageOpenComplete(int fileId, int result);

    void onPageOpenFileFailure(int fileId);

    void onPageChanged(int docId, int pageIndex, int newDocId, int newPageIndex);

    void onDocPublish(int docId, boolean publish, boolean first, boolean switchPage);

    void onDocUploadStatus(String docName, int status, int percent);
}
