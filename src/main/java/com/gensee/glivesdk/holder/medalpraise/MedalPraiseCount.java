/*
 * Mutable holder pairing a user id and display name with a count, which is either a trophy count
 * or a like count; the constructor sets all three fields and each has a plain getter and setter.
 */
package com.gensee.glivesdk.holder.medalpraise;

public class MedalPraiseCount {

    private long userid;

    private String name;

    /***
     * count为奖杯数或者赞数
     */
    private int count;

    /**
     * Argument order is name, count, userid, which differs from the field declaration order.
     */
    public MedalPraiseCount(String name, int count, long userid) {
        this.name = name;
        this.count = count;
        this.userid = userid;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public long getUserid() {
        return userid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "MedalPraiseCount{" +
                "userid=" + userid +
                ", name='" + name + '\'' +
                ", count=" + count +
                '}';
    }
}
