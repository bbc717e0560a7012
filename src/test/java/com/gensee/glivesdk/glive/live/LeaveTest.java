/*
 * Covers leaving a room: a viewer's back dialog with cancel and exit, a host ending the live and
 * landing on LiveAchievedActivity, live-start state kept per room number, and the dialogs for
 * being ejected, a closed room and time up. setUp initialises GSLiveSDK a second time with a
 * listener that collects the activity reported on exit, so a test can check whether and with which
 * screen the host app is told.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.room.RtSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaving the room: the back dialog of a viewer and of a host, the exit, being sent out, and
 * what a room left keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    /**
     * Receives the activity passed to the exit listener. A viewer's exit adds its room once; a
     * host's end of live adds nothing.
     */
    private final List<Activity> exited = new ArrayList<>();

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        // This init, after the one in prepareDevice, is the one that registers the exit listener.
        GSLiveSDK.init(RuntimeEnvironment.getApplication(), exited::add);
    }

    @Test
    public void viewerCancelsThenExitsAndTheHostAppIsTold() {
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        room.onBackPressed();
        assertEquals("确定退出直播吗？", RoomLife.message());
        assertEquals("取消", RoomLife.button(R.id.positiveButton));
        // For a viewer the positive button cancels: the room stays joined and the screen stays
        // open.
        RoomLife.click(R.id.positiveButton);
        assertTrue(RTLive.getIns().isJoin());
        assertFalse(room.isFinishing());

        room.onBackPressed();
        assertEquals("退出", RoomLife.button(R.id.negativeButton));
        // The negative button exits: the room is left, the listener gets this exact room once, and
        // the screen finishes.
        RoomLife.click(R.id.negativeButton);
        assertFalse(RTLive.getIns().isJoin());
        assertEquals(1, exited.size());
        assertSame(room, exited.get(0));
        assertTrue(room.isFinishing());
    }

    @Test
    public void hostEndsTheLiveAndSeesWhatItAchieved() throws InterruptedException {
        LiveAcitivity room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, Rooms.param("主播"));
        assertTrue(RTLive.getIns().isHost());
        room.findViewById(R.id.btnStart).performClick();
        Rooms.settle();
        // the live runs a second, so its publish time (whole seconds) has started
        Thread.sleep(1100);
        Rooms.settle();

        room.onBackPressed();
        assertEquals("确定结束直播吗？", RoomLife.message());
        assertEquals("继续", RoomLife.button(R.id.positiveButton));
        assertEquals("结束", RoomLife.button(R.id.negativeButton));
        RoomLife.click(R.id.negativeButton);
        // the room ends the live and leaves on its own thread; on a busy machine that takes a while
        for (int i = 0; i < 20 && !room.isFinishing(); i++) {
            Rooms.settle();
        }

        assertTrue(room.isFinishing());
        // Ending a live does not call the exit listener; it starts LiveAchievedActivity with the
        // duration text under live_started_time.
        assertTrue(exited.isEmpty());
        Intent intent = Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(LiveAchievedActivity.class.getName(), intent.getComponent().getClassName());
        String duration = intent.getStringExtra("live_started_time");
        assertNotNull(duration);
        // Builds the achieved screen from that intent; it must show the host's nickname, the room
        // subject and the same duration text.
        Activity achieved = Robolectric.buildActivity(LiveAchievedActivity.class, intent).setup().get();
        List<String> texts = Rooms.texts(achieved.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("主播"));
        assertTrue(texts.toString(), texts.contains("直播间12345678"));
        assertTrue(texts.toString(), texts.contains(duration));
    }

    @Test
    public void anotherRoomNumberStartsEmptyAndTheSameNumberFindsItsRoomAgain() {
        // Two room numbers: a live started in the first is found started again when that number
        // rejoins, while the second starts with the start button visible.
        InitParam first = Rooms.param("主播");
        first.setNumber("20240002");
        InitParam second = Rooms.param("主播");
        second.setNumber("20240003");
        LiveAcitivity room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, first);
        room.findViewById(R.id.btnStart).performClick();
        Rooms.settle();
        assertTrue(RTLive.getIns().isLiveStart());
        RTLive.getIns().leave(false);
        Rooms.settle();

        room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, second);
        assertFalse(RTLive.getIns().isLiveStart());
        assertEquals(View.VISIBLE, room.findViewById(R.id.btnStart).getVisibility());
        RTLive.getIns().leave(false);
        Rooms.settle();

        room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, first);
        assertTrue(RTLive.getIns().isLiveStart());
        assertEquals(View.GONE, room.findViewById(R.id.btnStart).getVisibility());
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    @Test
    public void ejectedClosedOrTimeUpShowTheirDialogs() {
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        // the host puts the viewer out
        RtSdk sdk = RTLive.getIns().getRtSdk();
        // Ejects the viewer's own id; settling lets the room's ejection reach the screen before
        // its message is read.
        sdk.roomEjectUser(RTLive.getIns().getSelf().getId(), false, null);
        Rooms.settle();
        assertEquals("您已被请出直播间", RoomLife.message());
        RoomLife.click(R.id.positiveButton);
        assertTrue(room.isFinishing());

        // the room is closed, then its time is up
        Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        // onRoomLeave is called directly: reason 3 shows the closed message, then reason 2 shows
        // the time-up message, each read after its own settle.
        RTLive.getIns().onRoomLeave(3);
        Rooms.settle();
        assertEquals("直播已结束", RoomLife.message());
        RTLive.getIns().onRoomLeave(2);
        Rooms.settle();
        assertEquals("直播时间已到", RoomLife.message());
    }
}
