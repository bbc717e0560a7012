/*
 * Checks the phone room's layout as a viewer changes it: which tabs exist, and one long walk from
 * the tabs through landscape full screen, the document swap and the draggable small video window
 * back to portrait. The second test plays a host presenter with audio and video open into
 * UserManager and the RTLive callbacks, so there is a video to arrange. Orientation changes take
 * two steps: the room requests an orientation, then Rooms.turn delivers the new configuration as
 * the system would.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A viewer arranges the phone room: tabs, full screen and back, video/document swap, the small window.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLayoutTest {

    /** The device turns as the room asked; the room is told as the system tells it. */
    private static void drag(View view, float dx, float dy) {
        // Sends down, move and up at the same start time: down at (50,50), move and up both at
        // (50+dx, 50+dy), the up 400 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
    }

    @Test
    public void viewerHasNoMembersTab() {
        // Each test prepares the device itself; there is no setUp.
        Rooms.prepareDevice();
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        List<String> tabs = Rooms.texts(room.findViewById(R.id.midTabs));
        // A viewer's tabs include chat but not the users tab.
        assertTrue(tabs.toString(), tabs.contains(room.getString(R.string.gl_tab_chat)));
        assertFalse(tabs.toString(), tabs.contains(room.getString(R.string.gl_tab_users)));
    }

    @Test
    public void tabsFullScreenSwapSmallWindowAndBack() {
        Rooms.prepareDevice();
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        // Host id 7 with host and presenter roles on a PC client, audio and video devices present
        // and open.
        UserInfo host = new UserInfo(7, "主讲", RoleType.ROLE_HOST | RoleType.ROLE_PRESENTOR, UserInfo.CLIENT_PC,
                UserInfo.S_AUDIO_DEVICE | UserInfo.S_VIDEO_DEVICE | UserInfo.S_AUDIO_OPEN | UserInfo.S_VIDEO_OPEN);
        // The user is stored first, then join, video join, video active and publish running are
        // reported in that order, each with a copy.
        UserManager.getIns().put(host);
        RTLive.getIns().onRoomUserJoin(host.copy());
        RTLive.getIns().onVideoJoin(host.copy());
        RTLive.getIns().onVideoActived(host.copy(), true);
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        Rooms.settle();

        View video = room.findViewById(R.id.videoLayout);
        View doc = room.findViewById(R.id.docLayout);
        View chat = room.findViewById(R.id.public_chat_ly);
        View tabs = room.findViewById(R.id.midTabs);

        // tabs: the video is on top, the document shares the tab area with chat
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, doc.getVisibility());
        // lyTab2 shows chat and hides the document; lyTab1 brings the document back and hides
        // chat.
        room.findViewById(R.id.lyTab2).performClick();
        assertEquals(View.GONE, doc.getVisibility());
        assertEquals(View.VISIBLE, chat.getVisibility());
        room.findViewById(R.id.lyTab1).performClick();
        assertEquals(View.VISIBLE, doc.getVisibility());
        assertEquals(View.GONE, chat.getVisibility());

        // full screen video: the room asks for landscape and fills the screen with the video
        video.findViewById(R.id.bottomBar).findViewById(R.id.imgSwitchScreen).performClick();
        // Only the request is checked here; the layout changes once Rooms.turn reports landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        Rooms.turn(room, "land");
        assertTrue(room.isFullScreen());
        assertFalse(room.isDocFullScreen());
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());

        // swap: the document takes the screen
        video.findViewById(R.id.rightBar).findViewById(R.id.imgSwitchContent).performClick();
        Rooms.settle();
        assertTrue(room.isDocFullScreen());
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, doc.getVisibility());

        // the video opens as a small window over the document and can be dragged
        doc.findViewById(R.id.openSmall).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, video.getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video.getLayoutParams();
        // Margins before the drag, to compare with after it.
        int left = lp.leftMargin, top = lp.topMargin;
        drag(video.findViewById(R.id.rlVideoView), 30, 20);
        Rooms.settle();
        lp = (RelativeLayout.LayoutParams) video.getLayoutParams();
        // Dragging by (30, 20) must raise both the left and the top margin.
        assertTrue(lp.leftMargin + " > " + left, lp.leftMargin > left);
        assertTrue(lp.topMargin + " > " + top, lp.topMargin > top);

        // back: portrait again with tabs
        room.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        Rooms.turn(room, "port");
        assertFalse(room.isFullScreen());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, doc.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertFalse(room.isFinishing());
    }
}
