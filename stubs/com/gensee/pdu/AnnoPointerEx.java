// Stand-in for the vendor SDK's AnnoPointerEx: holds the pictures of the presenter's pointer.
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoPointerEx {
    private static BitmapDrawable circleDrawable;
    private static BitmapDrawable crossDrawable;

    public static void setPointerCircleDrawable(BitmapDrawable drawable) {
        circleDrawable = drawable;
    }

    public static void setPointerCrossDrawable(BitmapDrawable drawable) {
        crossDrawable = drawable;
    }
}
