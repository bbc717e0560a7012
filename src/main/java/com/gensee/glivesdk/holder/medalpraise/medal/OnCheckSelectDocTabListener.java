/*
 * Answers whether the document or user tab is currently selected.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

public interface OnCheckSelectDocTabListener {
    boolean isSelectDocOrUserTab();
}
