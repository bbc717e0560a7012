package com.gensee.glivesdk.smallclass;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the video groups of the small-class grid, and keeps the recycled ones for reuse, so a
 * user who comes back gets a group whose views already exist.
 */
public class VideoGroupFactory {
    private final List<VideoGroup> recycled = new ArrayList<>();

    public synchronized VideoGroup getVideoGroup(Context context) {
        if (!recycled.isEmpty()) {
            return recycled.remove(recycled.size() - 1);
        }
        return new VideoGroup(context);
    }

    public synchronized void recycleVideoGroup(VideoGroup videoGroup) {
        videoGroup.setUserId(-1);
        recycled.add(videoGroup);
    }
}
