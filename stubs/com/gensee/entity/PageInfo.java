// Stand-in for the vendor SDK's PageInfo: a document page and when a recording shows it.
package com.gensee.entity;

public class PageInfo {
    private final long timeStamp;
    private final String title;

    public PageInfo(long timeStamp, String title) {
        this.timeStamp = timeStamp;
        this.title = title;
    }

    public long getTimeStamp() { return timeStamp; }
    public String getTitle() { return title; }
}
