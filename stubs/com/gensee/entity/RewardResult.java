// Stand-in for the vendor SDK's RewardResult: a paid tip as announced to the room.
package com.gensee.entity;

public class RewardResult {
    private final long userId;
    private final String name;
    private final int total;

    public RewardResult(long userId, String name, int total) {
        this.userId = userId;
        this.name = name;
        this.total = total;
    }

    public long getUserId() { return userId; }
    public String getName() { return name; }
    public int getTotal() { return total; }
}
