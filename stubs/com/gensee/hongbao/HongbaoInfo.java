// Stand-in for the vendor SDK's HongbaoInfo: a red packet sent into the room.
package com.gensee.hongbao;

public class HongbaoInfo {
    private final String hongbaoId;
    private final int type;
    private final long userId;
    private final String userName;
    private final long toUser;
    private final String comment;
    private final int totalCount;
    private final int totalMoney;
    private final long createTime;

    public HongbaoInfo(String hongbaoId, int type, long userId, String userName, long toUser, String comment,
                       int totalCount, int totalMoney, long createTime) {
        this.hongbaoId = hongbaoId;
        this.type = type;
        this.userId = userId;
        this.userName = userName;
        this.toUser = toUser;
        this.comment = comment;
        this.totalCount = totalCount;
        this.totalMoney = totalMoney;
        this.createTime = createTime;
    }

    public String getHongbaoId() { return hongbaoId; }
    public int getType() { return type; }
    public long getUserId() { return userId; }
    public String getUserName() { return userName; }
    public long getToUser() { return toUser; }
    public String getComment() { return comment; }
    public long getCreateTime() { return createTime; }
}
