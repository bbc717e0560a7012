/*
 * Keeps the ordered list of per-user video groups for the small-class layout and publishes
 * snapshots of it to java.util.Observer instances. The single instance guards the list with
 * lockObject. Groups come from VideoGroupFactory and are handed back to it on removal or
 * reconnect. After a change, a copy of every group is built under the lock and sent to observers
 * outside it. setApplicationContext must run before addVideoGroup, which needs the context to
 * build groups.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

import com.gensee.media.IVideoIndication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VideoGroupManager {

    private final static String TAG = "VideoGroupManager";
    /**
     * List order is display order; addVideoGroup can insert at the front.
     */
    private List<VideoGroup> videoGroups = new ArrayList<>();
    /**
     * Only stored and returned here; reset sets it back to 0.
     */
    private int totalHeight = 0;
    private VideoGroupFactory videoGroupFactory = new VideoGroupFactory();
    private Context context;
    /**
     * Guards every read and write of videoGroups.
     */
    private Object lockObject = new Object();


    private class VideoGroupObservable extends Observable {

        /**
         * Observers get a new list of shallow copies, so later edits to videoGroups do not change
         * what they hold, although the view groups are shared. setChanged is required because
         * Observable.notifyObservers does nothing unless the changed flag is set.
         */
        public synchronized void update() {
            List<VideoGroup> newVideoGroups = new ArrayList<>();
            synchronized (lockObject) {
                for (VideoGroup videoGroup : videoGroups) {
                    newVideoGroups.add(videoGroup.copyVideoGroup(videoGroup));
                }
            }

            setChanged();
            observableVideoGroups.notifyObservers(newVideoGroups);
        }

        public synchronized void updateReconnect() {
            List<VideoGroup> newVideoGroups = new ArrayList<>();
            synchronized (lockObject) {
                // After a reconnect, observers get a one-element list holding a blank group with
                // userId -1 and no view group, rather than an empty list.
                newVideoGroups.add(new VideoGroup());
            }
            setChanged();
            observableVideoGroups.notifyObservers(newVideoGroups);
        }
    }

    private VideoGroupObservable observableVideoGroups = new VideoGroupObservable();

    private static class VideoViewsManagerLazy {
        /**
         * Created once, when getInstance first loads this holder class.
         */
        private static VideoGroupManager videosManager = new VideoGroupManager();
    }

    public static VideoGroupManager getInstance() {
        return VideoViewsManagerLazy.videosManager;
    }

    private IVideoIndication getVideoIndication(long userId) {
        synchronized (lockObject) {
            // Returns the first group whose id matches, or null if there is none, for example
            // after removal.
            for(VideoGroup gp : videoGroups) {
                if (gp.getUserId() == userId){
                    return gp.getVideoViewGroup().getVideoIndication();
                }
            }
        }
        return null;
    }

    private void initVideoGroup() {
        synchronized (lockObject) {
            videoGroups.clear();
        }
    }

    public void addVideoGroup(long userId, boolean isFirst, boolean isShowVideo) {
        // A null context fails here, so setApplicationContext must run first.
        VideoGroup videoGroup = videoGroupFactory.getVideoGroup(context.getApplicationContext());
        videoGroup.setUserId(userId);
        videoGroup.setShowVideo(isShowVideo);
        synchronized (lockObject) {
            // isFirst places the user at index 0; for example, [A, B] plus C with isFirst becomes
            // [C, A, B].
            if (isFirst) {
                videoGroups.add(0, videoGroup);
            } else {
                videoGroups.add(videoGroup);
            }
        }

        notifyData();
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void notifyData() {
        observableVideoGroups.update();
    }

    public void onRoomReconnect() {
        // Every group is recycled and the list is cleared under one lock, so no lookup sees a
        // half-cleared list.
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                videoGroupFactory.recycleVideoGroup(videoGroup);
            }
            videoGroups.clear();
        }

        observableVideoGroups.updateReconnect();
    }


    public void onVideoDataRender(final long userId, final int pixFmt, final int width, final int height,
                                   final float fps, final byte[] bytBgrData){
        // Frames for users without a group get null here and are dropped; only the bytes, width
        // and height are forwarded.
        IVideoIndication videoIndication = getVideoIndication(userId);
        if (videoIndication != null) {
            videoIndication.onReceiveFrame(bytBgrData, width, height);
        }
    }

    public void registerObserver(Observer observer) {
        observableVideoGroups.addObserver(observer);
    }

    public void removeVideoGroup(long userId) {
        boolean isRemove = false;
        synchronized (lockObject) {
            for (Iterator<VideoGroup> iterator = videoGroups.iterator(); iterator.hasNext();) {
                VideoGroup videoGroup = iterator.next();
                if (videoGroup.getUserId() == userId) {
                    // The break right after removal stops the loop before the iterator is used
                    // again on the changed list.
                    videoGroups.remove(videoGroup);
                    videoGroupFactory.recycleVideoGroup(videoGroup);
                    isRemove = true;
                    break;
                }
            }
        }

        // Observers hear only about an actual removal; an unknown id sends nothing.
        if (isRemove) {
            notifyData();
        }
    }

    public void reset() {
        totalHeight = 0;
        // Observers are dropped before the list is cleared, so the clearing is not announced.
        observableVideoGroups.deleteObservers();
        initVideoGroup();
    }

    public void setApplicationContext(Context context) {
        this.context = context;

        // Starts from an empty list and announces it, so observers begin from a known empty state.
        initVideoGroup();
        notifyData();
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void updateVideoGroup(long userId, boolean isShowVideo) {
        boolean isUpdate = false;
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                // Only a real change of the flag counts. Every matching entry is updated, and
                // observers are notified once at the end.
                if (videoGroup.getUserId() == userId && videoGroup.isShowVideo() != isShowVideo) {
                    videoGroup.setShowVideo(isShowVideo);
                    isUpdate = true;
                }
            }
        }

        if (isUpdate) {
            notifyData();
        }
    }



}
