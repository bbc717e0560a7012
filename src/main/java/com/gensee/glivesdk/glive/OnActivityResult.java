package com.gensee.glivesdk.glive;

import android.content.Intent;

/**
 * Holders that start activities get the result forwarded by their Activity.
 */
public interface OnActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
