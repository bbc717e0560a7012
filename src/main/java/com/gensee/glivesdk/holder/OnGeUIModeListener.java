/*
 * Lets views ask whether the screen or the document is full screen.
 */
package com.gensee.glivesdk.holder;

public interface OnGeUIModeListener {
    boolean isFullScreen();

    boolean isDocFullScreen();
}
