// Stand-in for the vendor SDK's RTRoom: reaches the room's routine and screen-share parts.
package com.gensee.room;

import com.gensee.as.AsEventImpl;
import com.gensee.utils.GenseeLog;

public class RTRoom {
    private static final RTRoom ins = new RTRoom();
    private final AsEventImpl asEvent = new AsEventImpl();
    private final RtRoutine routine = new RtRoutine(this);
    private RtSdk sdk;

    public static RTRoom getIns() {
        return ins;
    }

    void setSdk(RtSdk sdk) {
        this.sdk = sdk;
    }

    RtSdk getSdk() {
        return sdk;
    }

    public RtRoutine getRoutine() {
        return routine;
    }

    public AsEventImpl getAsEvent() {
        return asEvent;
    }

    /** Sends the SDK's log file as GenseeLog.reportDiagonse does. */
    public String reportDiagonse(String desc, boolean bAuto, boolean bUser) {
        return GenseeLog.reportDiagonse(null, desc, null, bUser);
    }
}
