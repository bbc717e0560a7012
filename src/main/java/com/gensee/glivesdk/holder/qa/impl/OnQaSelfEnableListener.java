/*
 * Callback that passes a single boolean, bEnable, to whoever implements it.
 */
package com.gensee.glivesdk.holder.qa.impl;

public interface OnQaSelfEnableListener {
    void onQaSelfEnable(boolean bEnable);
}
