// Stand-in for the vendor SDK's UserGrabInfo: a red packet the local user grabbed, named by its sender.
package com.gensee.hongbao;

public class UserGrabInfo {
    private final String userName;
    private final int money;
    private final long grabTime;
    private final boolean best;

    public UserGrabInfo(String userName, int money, long grabTime, boolean best) {
        this.userName = userName;
        this.money = money;
        this.grabTime = grabTime;
        this.best = best;
    }

    public String getUserName() { return userName; }
    public int getMoney() { return money; }
    public long getGrabTime() { return grabTime; }
    public boolean isBest() { return best; }
}
