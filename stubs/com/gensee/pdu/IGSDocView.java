// Stand-in for the vendor SDK's IGSDocView: zoom state and fitting of the document view.
package com.gensee.pdu;

public interface IGSDocView {
    boolean isDragScale();

    void showAdaptViewWidthAlignTop();

    void showAdaptViewHeightAlignLeft();
}
