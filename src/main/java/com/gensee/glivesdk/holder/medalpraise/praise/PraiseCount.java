/*
 * Mutable record of a user id, name and praise count, as passed to
 * OnPraiseInfoListener.onNotifyPraiseCount. The constructor sets all three fields, and setters
 * change them without checks.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

/**
 * 某用户收到的点赞数。
 */
public class PraiseCount {
    private String name;
    private int count;
    private long userid;

    public PraiseCount(String name, int count, long userid) {
        this.name = name;
        this.count = count;
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
