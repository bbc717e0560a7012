// Stand-in for the vendor SDK's DocViewImpl: holds the document label callback type.
package com.gensee.pdu;

public class DocViewImpl {
    public interface OnDocLabelListener {
        void onDocLabelSingleClick();

        void onDocLabelStart();

        void onDocLabelStop();
    }
}
