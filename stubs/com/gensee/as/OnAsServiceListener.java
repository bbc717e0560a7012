// Stand-in for the vendor SDK's OnAsServiceListener: screen-share publishing events.
package com.gensee.as;

import android.content.Context;

public interface OnAsServiceListener {
    void onAsRotationChanged(int rotation);

    void showAsStopConfirmDialog(Context context);
}
