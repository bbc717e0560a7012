// Stand-in for the vendor SDK's room routine (reached through RTRoom.getRoutine()).
package com.gensee.room;

import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;

public class RtRoutine {
    public static final int TOKEN_NONE = 0;
    public static final int TOKEN_LOD = 2;
    private final RTRoom room;

    RtRoutine(RTRoom room) {
        this.room = room;
    }

    /** 2 while a recorded video (LOD) plays in the room. */
    public int roomDetectToken() {
        RtSdk sdk = room.getSdk();
        return sdk != null && sdk.getRoom().isLodPlaying() ? TOKEN_LOD : TOKEN_NONE;
    }

    public void voteSubmit(VoteGroup group, OnTaskRet onRet) {
        RtSdk sdk = room.getSdk();
        if (sdk != null) sdk.voteSubmit(group, onRet);
        else if (onRet != null) onRet.onTaskRet(false, -1, "not in room");
    }

    public void getPraiseInfo(String type, long userId, OnTaskRet onRet) {
        RtSdk sdk = room.getSdk();
        if (sdk != null) sdk.getPraiseInfo(type, userId, onRet);
        else if (onRet != null) onRet.onTaskRet(false, -1, "not in room");
    }
}
