/*
 * Pairs a user id with the view group that shows that user's video, plus a flag for whether video
 * should be shown. A userId of -1 marks a group with no user assigned.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

public class VideoGroup implements Cloneable {

    private long userId;

    private VideoViewGroup videoViewGroup;

    private boolean isShowVideo;

    public VideoGroup(Context context) {
        videoViewGroup = new VideoViewGroup(context);
        userId = -1;
        isShowVideo = false;
    }

    /**
     * Leaves videoViewGroup null, so setUserId and setHardDecode fail on such an instance until
     * setVideoViewGroup is called.
     */
    public VideoGroup() {
        userId = -1;
        isShowVideo = false;
        videoViewGroup = null;
    }

    /**
     * Copies the fields of vg, not of this, into a new instance. The view group reference is
     * shared, so the copy and the source drive the same views.
     */
    public VideoGroup copyVideoGroup(VideoGroup vg) {
        VideoGroup v = new VideoGroup();
        v.videoViewGroup = vg.videoViewGroup;
        v.userId = vg.userId;
        v.isShowVideo = vg.isShowVideo;
        return v;
    }

    public long getUserId() {
        return userId;
    }

    public VideoViewGroup getVideoViewGroup() {
        return videoViewGroup;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public void setHardDecode(boolean isHardDecode) {
        videoViewGroup.setHardDecode(isHardDecode);
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        // Also tags the view with the id, which keeps the view tag and userId in step.
        videoViewGroup.setViewTag(userId);
    }

    public void setVideoViewGroup(VideoViewGroup videoViewGroup) {
        this.videoViewGroup = videoViewGroup;
    }
}
