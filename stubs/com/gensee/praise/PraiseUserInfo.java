// Stand-in for the vendor SDK's PraiseUserInfo: a user's received and remaining praises of one type.
package com.gensee.praise;

public class PraiseUserInfo {
    private final long userId;
    private final String userName;
    private final int recv;
    private final int remain;

    public PraiseUserInfo(long userId, String userName, int recv, int remain) {
        this.userId = userId;
        this.userName = userName;
        this.recv = recv;
        this.remain = remain;
    }

    public long getUserId() { return userId; }
    public String getUserName() { return userName; }
    public int getRecv() { return recv; }
    public int getRemain() { return remain; }

    @Override
    public String toString() {
        return "PraiseUserInfo{" + userId + "," + userName + ",recv=" + recv + ",remain=" + remain + "}";
    }
}
