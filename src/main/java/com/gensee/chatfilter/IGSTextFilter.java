package com.gensee.chatfilter;

/**
 * Checks chat text for forbidden words. The filtered text comes back through the listener; the
 * return value is what the filter can tell at once (null when the answer comes later).
 */
public interface IGSTextFilter {
    String textFilter(String content, OnGSTextFilterListener listener);
}
