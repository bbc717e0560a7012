// Stand-in for the vendor SDK's PayInfo: a payment order handed to the client.
package com.gensee.entity;

public class PayInfo {
    private final int money;
    private final String comment;
    private final String desc;

    public PayInfo(int money, String comment, String desc) {
        this.money = money;
        this.comment = comment;
        this.desc = desc;
    }

    public int getMoney() { return money; }

    @Override
    public String toString() {
        return "PayInfo{money=" + money + ", comment=" + comment + ", desc=" + desc + "}";
    }
}
