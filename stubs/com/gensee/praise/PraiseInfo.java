// Stand-in for the vendor SDK's PraiseInfo: how many praises/medals one user received.
package com.gensee.praise;

public class PraiseInfo {
    private final long userId;
    private final String userName;
    private int total;

    public PraiseInfo(long userId, String userName, int total) {
        this.userId = userId;
        this.userName = userName;
        this.total = total;
    }

    public long getUserId() { return userId; }
    public String getUserName() { return userName; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
}
