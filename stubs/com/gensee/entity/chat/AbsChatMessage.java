// Stand-in for the vendor SDK's AbsChatMessage: one row of the chat list.
package com.gensee.entity.chat;

public abstract class AbsChatMessage {
    private String id = "";
    private long sendUserId;
    private String sendUserName = "";
    private long receiveUserId;
    private String receiveName = "";
    private String text = "";
    private String rich = "";
    private long time;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getSendUserId() { return sendUserId; }
    public void setSendUserId(long sendUserId) { this.sendUserId = sendUserId; }
    public String getSendUserName() { return sendUserName; }
    public void setSendUserName(String sendUserName) { this.sendUserName = sendUserName; }
    public long getReceiveUserId() { return receiveUserId; }
    public void setReceiveUserId(long receiveUserId) { this.receiveUserId = receiveUserId; }
    public String getReceiveName() { return receiveName; }
    public void setReceiveName(String receiveName) { this.receiveName = receiveName; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getRich() { return rich; }
    public void setRich(String rich) { this.rich = rich; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
