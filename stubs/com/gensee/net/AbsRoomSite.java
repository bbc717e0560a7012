// Stand-in for the vendor SDK's AbsRoomSite: turns join parameters into a room to enter.
package com.gensee.net;

import com.gensee.entity.InitParam;

public abstract class AbsRoomSite {
    protected boolean bHostJoinOnly;
    protected boolean bAttendeeOnly;

    public void setHostJoinOnly(boolean bHostJoinOnly) {
        this.bHostJoinOnly = bHostJoinOnly;
    }

    public void setbAttendeeOnly(boolean bAttendeeOnly) {
        this.bAttendeeOnly = bAttendeeOnly;
    }

    public abstract void initWithGensee(InitParam initParam);
}
