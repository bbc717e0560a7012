/*
 * Each test joins a room on a prepared device and drives it with system events. One test sends
 * phone-state broadcasts through the application and reads the mic state from the room's own user
 * record. The other two lock the keyguard and jump the clock past ten minutes, then check that the
 * room was left and its screen was handed to the exit callback. The exit callback is installed
 * before every test, so its list holds only the screens that left during that test.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone call closes the mic and the end of it opens it again; a room left in the background
 * too long is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.gensee.glivesdk.glive.BackgroundCountService")
public class PhoneAndBackgroundTest {
    /**
     * Screens handed to the exit callback given to GSLiveSDK.init, in order; the background check
     * expects the room at index 0.
     */
    private final List<Activity> exited = new ArrayList<>();

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        // The callback must be in place before any room opens, or an early exit would go
        // unrecorded.
        GSLiveSDK.init(RuntimeEnvironment.getApplication(), exited::add);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The broadcast goes out through the application, so every receiver registered for phone state
     * gets it, and it is settled before the caller asserts.
     */
    private static void phone(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Rooms.settle();
    }

    /**
     * The state comes from the user record found by the self id, not from the self object itself.
     */
    private static boolean micOpenInTheRoom() {
        RTLive live = RTLive.getIns();
        return live.getUserById(live.getSelf().getId()).IsAudioOpen();
    }

    /** The room is left, so that the next test's room can join. */
    @After
    public void leave() {
        Rooms.leave();
    }

    @Test
    public void aCallClosesTheMicAndItsEndOpensIt() {
        Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        RTLive.getIns().audioOpenMic();
        Rooms.settle();
        assertTrue(micOpenInTheRoom());

        // Ringing must close the mic and idle must reopen it, so the two states are sent in this
        // order.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(micOpenInTheRoom());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(micOpenInTheRoom());
    }

    @Test
    public void tenMinutesInTheBackgroundLeaveTheRoom() throws InterruptedException {
        // The room is opened as host in the publish mode, and the helper asserts it joined before
        // backgrounding.
        LiveAcitivity room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, Rooms.param("主播"));
        tenMinutesInTheBackground(room);
    }

    @Test
    public void theNextRoomIsStillLeftWhenTheLastScreenIsDestroyedAfterItOpens() throws InterruptedException {
        // The join starts from a plain host activity, and the started intent is caught to build
        // the first room screen by hand, so the test keeps its controller and can destroy it
        // later.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GSLiveSDK.join(host, Rooms.param("主播"), new GSLiveConfig(LiveMode.PUBLISH_VIDEO_DOC));
        ActivityController<LiveAcitivity> last = Robolectric.buildActivity(LiveAcitivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup();
        Rooms.settle();
        last.get().onBackPressed();
        // Back and then the negative button leave the room, as the next assertion checks.
        RoomLife.click(R.id.negativeButton);
        assertFalse(RTLive.getIns().isJoin());
        // The first room's exit is cleared, so the check after the second room sees only that
        // room.
        exited.clear();

        LiveAcitivity room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, Rooms.param("主播"));
        // as on a device, the finished screen is destroyed only once the next one is on top
        last.pause().stop().destroy();
        tenMinutesInTheBackground(room);
    }

    /**
     * Restricted input mode makes the keyguard report a locked screen. The clock then jumps 601 s,
     * one second past ten minutes. A real 1.5 s wait comes before and after the jump, then a
     * settle. After that the room must be left, its screen must be the first one recorded and it
     * must be finishing.
     */
    private void tenMinutesInTheBackground(LiveAcitivity room) throws InterruptedException {
        assertTrue(RTLive.getIns().isJoin());
        KeyguardManager keyguard = (KeyguardManager) room.getSystemService(Context.KEYGUARD_SERVICE);
        Shadows.shadowOf(keyguard).setinRestrictedInputMode(true);
        Thread.sleep(1500);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(601));
        Thread.sleep(1500);
        Rooms.settle();
        assertFalse(RTLive.getIns().isJoin());
        assertSame(room, exited.get(0));
        assertTrue(room.isFinishing());
    }
}
