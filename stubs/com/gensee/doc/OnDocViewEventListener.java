// Stand-in for the vendor SDK's OnDocViewEventListener: taps and page swipes on the document view.
package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

public interface OnDocViewEventListener {
    boolean onSingleClicked(IGSDocView docView);

    boolean onDoubleClicked(IGSDocView docView);

    /** type 2 = swipe to the next page, 1 = to the previous; direction 2 = horizontal. */
    boolean onEndHDirection(IGSDocView docView, int type, int direction);
}
