/*
 * Follows a viewer watching a host in the phone room: publishing state drives the status text, the
 * audio placeholder under the video switch, the hand button and the line list. setUp prepares the
 * device, opens a room and keeps its video layout in a field; tearDown always leaves through
 * Rooms.leave, so each test starts from a fresh room. hostJoinsWithVideo plays the server's join
 * sequence for a host with camera and mic open. Tests move the state through onRoomPublish and
 * settle before each check.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A viewer watches the host's stream in the phone room: video, stream status and the video switch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {
    /**
     * Set anew before each test by setUp.
     */
    private LiveAcitivity room;
    private View video;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        video = room.findViewById(R.id.videoLayout);
    }

    @After
    public void leave() {
        Rooms.leave();
    }

    /** The host enters the room with camera and mic open, as the server reports it. */
    private static UserInfo hostJoinsWithVideo() {
        UserInfo host = new UserInfo(7, "主讲", RoleType.ROLE_HOST | RoleType.ROLE_PRESENTOR, UserInfo.CLIENT_PC,
                UserInfo.S_AUDIO_DEVICE | UserInfo.S_VIDEO_DEVICE | UserInfo.S_AUDIO_OPEN | UserInfo.S_VIDEO_OPEN);
        // The user is stored first, then join, video join and video active are reported in that
        // order, each with its own copy.
        UserManager.getIns().put(host);
        RTLive live = RTLive.getIns();
        live.onRoomUserJoin(host.copy());
        live.onVideoJoin(host.copy());
        live.onVideoActived(host.copy(), true);
        Rooms.settle();
        // Returns the original; the room was given copies.
        return host;
    }

    private String status() {
        return ((TextView) room.findViewById(R.id.txtStatus)).getText().toString();
    }

    @Test
    public void streamStartsShowsLiveAndVideoSwitchLeavesAudio() {
        // Before anything is published the status reads not started.
        assertEquals(room.getString(R.string.gl_cast_status_unstart), status());
        hostJoinsWithVideo();
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        // A frame rendered for user 7 after publishing starts is what makes isVideoStart true.
        RTLive.getIns().onVideoDataRender(7, 2, 2, 12, 0, new byte[12]);
        Rooms.settle();
        assertEquals(room.getString(R.string.gl_cast_status_ing), status());
        assertTrue(RTLive.getIns().isVideoStart());
        View audioDef = video.findViewById(R.id.relAudioDef);
        // While video plays the audio placeholder stays hidden.
        assertEquals(View.GONE, audioDef.getVisibility());

        View videoSwitch = video.findViewById(R.id.bottomBar).findViewById(R.id.imgVideoSwitch);
        assertEquals(View.VISIBLE, videoSwitch.getVisibility());
        // Selected means video off: the placeholder shows; a second click reverses both.
        videoSwitch.performClick();
        Rooms.settle();
        assertTrue(videoSwitch.isSelected());
        assertEquals(View.VISIBLE, audioDef.getVisibility());

        videoSwitch.performClick();
        Rooms.settle();
        assertFalse(videoSwitch.isSelected());
        assertEquals(View.GONE, audioDef.getVisibility());

        // Pausing the publish changes the status to paused.
        RTLive.getIns().onRoomPublish(State.S_PAUSED);
        Rooms.settle();
        assertEquals(room.getString(R.string.gl_cast_status_pause), status());
    }

    @Test
    public void handIsRaisedAndLoweredFromTheVideoBarOnceTheLiveStarts() {
        View hand = video.findViewById(R.id.bottomBar).findViewById(R.id.linHand);
        // The hand is hidden until publishing runs.
        assertEquals(View.GONE, hand.getVisibility());
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        Rooms.settle();
        assertEquals(View.VISIBLE, hand.getVisibility());
        hand.performClick();
        Rooms.settle();
        // The raised state is read from the inner image's selection.
        assertTrue(hand.findViewById(R.id.imgHand).isSelected());
        hand.performClick();
        Rooms.settle();
        assertFalse(hand.findViewById(R.id.imgHand).isSelected());
    }

    /**
     * Opens More from the top bar, checks that the first grid item is the line switch, taps its
     * row and returns the content list of the now visible line panel.
     */
    private android.view.ViewGroup openLines() {
        room.findViewById(R.id.topFloatView).findViewById(R.id.imgMore).performClick();
        android.widget.GridView grid = room.findViewById(R.id.moreRoomSetGv);
        // The item is built from the adapter at position 0 rather than found in the view tree.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals(room.getString(R.string.gl_switch_net), ((TextView) item.findViewById(R.id.moreItemTv)).getText().toString());
        ((View) item.findViewById(R.id.moreItemTv).getParent()).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ly_idc).getVisibility());
        return room.findViewById(R.id.ly_idc).findViewById(R.id.gs_idc_content_ly);
    }

    @Test
    public void lineListShowsTheSiteLinesAndSwitchesToTheChosenOne() {
        // The site serves a second line before the list is opened.
        RTLive.getIns().getRtSdk().lineServed("line-2", "电信线路");
        android.view.ViewGroup list = openLines();
        // the lines with a divider between them
        assertEquals(3, list.getChildCount());
        TextView first = (TextView) list.getChildAt(0), second = (TextView) list.getChildAt(2);
        assertEquals("demo.example.com", first.getText().toString());
        assertEquals("电信线路", second.getText().toString());
        int red = android.graphics.Color.parseColor("#e43e36");
        // The current line is red and the other white; at first the current one is the domain
        // line.
        assertEquals(red, first.getCurrentTextColor());
        assertEquals(android.graphics.Color.WHITE, second.getCurrentTextColor());
        second.performClick();
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.ly_idc).getVisibility());
        // Choosing a line closes the panel and makes it current.
        assertEquals("line-2", RTLive.getIns().roomIDCGetCurrent());

        // Reopening shows the colours swapped.
        list = openLines();
        assertEquals(android.graphics.Color.WHITE, ((TextView) list.getChildAt(0)).getCurrentTextColor());
        assertEquals(red, ((TextView) list.getChildAt(2)).getCurrentTextColor());
    }
}
