// Stand-in for the vendor SDK's UserInfo: one user of the room.
package com.gensee.routine;

import com.gensee.common.RoleType;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public static final int CLIENT_PC = 1;
    public static final int CLIENT_MAC = 2;
    public static final int CLIENT_ANDROID_PHONE = 3;
    public static final int CLIENT_ANDROID_PAD = 4;
    public static final int CLIENT_IPHONE = 5;
    public static final int CLIENT_IPAD = 6;
    public static final int CLIENT_WEB = 7;

    public static final int S_AUDIO_OPEN = 1;
    public static final int S_VIDEO_OPEN = 2;
    public static final int S_CHAT_MUTE = 4;
    public static final int S_AUDIO_DEVICE = 8;
    public static final int S_VIDEO_DEVICE = 16;
    public static final int S_WEB_AUDIO = 32;

    private long id;
    private String name = "";
    private int role;
    private int clientType;
    private int status;

    public UserInfo() {
    }

    public UserInfo(long id, String name, int role, int clientType, int status) {
        this.id = id;
        this.name = name;
        this.role = role;
        this.clientType = clientType;
        this.status = status;
    }

    /** A copy, so a callback never sees later changes of the room's record. */
    public UserInfo copy() {
        return new UserInfo(id, name, role, clientType, status);
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int flag, boolean on) {
        status = on ? (status | flag) : (status & ~flag);
    }

    private boolean has(int flag) {
        return (status & flag) == flag;
    }

    public boolean IsHost() {
        return RoleType.isHost(role);
    }

    public boolean isHost() {
        return IsHost();
    }

    public boolean IsPresentor() {
        return (role & RoleType.ROLE_PRESENTOR) == RoleType.ROLE_PRESENTOR;
    }

    public boolean isPresenter() {
        return IsPresentor();
    }

    public boolean IsPanelist() {
        return RoleType.isPanelist(role);
    }

    public boolean isAttendee() {
        return RoleType.isAttendee(role);
    }

    public boolean IsAttendeeWeb() {
        return (role & RoleType.ROLE_ATTENDEE_WEB) == RoleType.ROLE_ATTENDEE_WEB;
    }

    public boolean isAssistant() {
        return (role & RoleType.ROLE_ASSISTANT) == RoleType.ROLE_ASSISTANT;
    }

    public boolean IsAudioOpen() {
        return has(S_AUDIO_OPEN);
    }

    public boolean IsVideoOpen() {
        return has(S_VIDEO_OPEN);
    }

    public boolean IsChatMute() {
        return has(S_CHAT_MUTE);
    }

    public boolean hasAudioDevice() {
        return has(S_AUDIO_DEVICE);
    }

    public boolean hasVideoDevice() {
        return has(S_VIDEO_DEVICE);
    }

    public boolean IsWebAudio() {
        return has(S_WEB_AUDIO);
    }

    public boolean IsPcClient() {
        return clientType == CLIENT_PC;
    }

    public boolean IsMacClient() {
        return clientType == CLIENT_MAC;
    }

    public boolean IsAndroidPhoneClient() {
        return clientType == CLIENT_ANDROID_PHONE;
    }

    public boolean IsAndroidPadClient() {
        return clientType == CLIENT_ANDROID_PAD;
    }

    public boolean IsIPhoneClient() {
        return clientType == CLIENT_IPHONE;
    }

    public boolean IsIPadClient() {
        return clientType == CLIENT_IPAD;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", name=" + name + ", role=" + role + ", status=" + status + "}";
    }
}
