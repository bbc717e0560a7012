// Stand-in for the vendor SDK's LiveInfo: the room's introduction texts.
package com.gensee.entity;

import java.io.Serializable;

public class LiveInfo implements Serializable {
    private final String description;
    private final String scheduleInfo;
    private final String speakerInfo;

    public LiveInfo(String description, String scheduleInfo, String speakerInfo) {
        this.description = description;
        this.scheduleInfo = scheduleInfo;
        this.speakerInfo = speakerInfo;
    }

    public String getDescription() { return description; }
    public String getScheduleInfo() { return scheduleInfo; }
    public String getSpeakerInfo() { return speakerInfo; }
}
