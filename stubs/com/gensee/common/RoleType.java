// Stand-in for the vendor SDK's RoleType: role bit flags of a room user.
package com.gensee.common;

public class RoleType {
    public static final int ROLE_HOST = 1;
    public static final int ROLE_PRESENTOR = 2;
    public static final int ROLE_PANELIST = 4;
    public static final int ROLE_ATTENDEE = 8;
    public static final int ROLE_ATTENDEE_WEB = 16;
    public static final int ROLE_ASSISTANT = 32;

    public static boolean isHost(int role) {
        return (role & ROLE_HOST) == ROLE_HOST;
    }

    public static boolean isPanelist(int role) {
        return (role & ROLE_PANELIST) == ROLE_PANELIST;
    }

    public static boolean isAttendee(int role) {
        return (role & (ROLE_ATTENDEE | ROLE_ATTENDEE_WEB)) != 0;
    }
}
