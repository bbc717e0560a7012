/*
 * Mutable record pairing a user id and name with a medal count. The constructor sets all three
 * fields, and each has a getter and setter with no checks.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

/**
 * 某用户收到的奖章数。
 */
public class MedalCount {
    private String name;
    private int count;
    private long userid;

    public MedalCount(String name, int count, long userid) {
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
