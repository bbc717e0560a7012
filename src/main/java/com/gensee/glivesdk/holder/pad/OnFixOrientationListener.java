package com.gensee.glivesdk.holder.pad;

/**
 * Locks or frees the screen orientation (pad "more" menu).
 */
public interface OnFixOrientationListener {
    void switchFixOrientation();
}
