// Stand-in for the vendor SDK's MedalMessage: a medal notice in the chat list.
package com.gensee.entity.chat;

public class MedalMessage extends AbsChatMessage {
    private String medalName = "";

    public String getMedalName() { return medalName; }
    public void setMedalName(String medalName) { this.medalName = medalName; }
}
