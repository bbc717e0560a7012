// Stand-in for the vendor SDK's VodChatMessage: a chat row of a recording, timed from its start.
package com.gensee.entity.chat;

public class VodChatMessage extends AbsChatMessage {
    private long relativeTime;
    private int sendRole;

    public long getRelativeTime() { return relativeTime; }
    public void setRelativeTime(long relativeTime) { this.relativeTime = relativeTime; }
    public int getSendRole() { return sendRole; }
    public void setSendRole(int sendRole) { this.sendRole = sendRole; }
}
