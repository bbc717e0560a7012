// Stand-in for the vendor SDK's OnAnnoEraseUserIdListener: whose annotations the eraser may remove (0 = anyone's).
package com.gensee.doc;

public interface OnAnnoEraseUserIdListener {
    long getAnnoEraseUserId();
}
