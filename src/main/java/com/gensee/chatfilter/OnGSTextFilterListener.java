/*
 * Receives the text that IGSTextFilter.textFilter finishes filtering later.
 */
package com.gensee.chatfilter;

public interface OnGSTextFilterListener {
    void onTextFilter(String filteredText);
}
