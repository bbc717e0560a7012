// Stand-in for the vendor SDK's BroadCastMsg: a broadcast notice of a recording.
package com.gensee.entity;

public class BroadCastMsg {
    private final String content;
    private final long time;

    public BroadCastMsg(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() { return content; }
    public long getTime() { return time; }
}
