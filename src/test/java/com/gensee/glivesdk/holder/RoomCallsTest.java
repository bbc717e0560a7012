package com.gensee.glivesdk.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.room.RtSdk;
import com.gensee.routine.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the host calls on a viewer in the live room: lottery, roll call; and the viewer's hand.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomCallsTest {
    private LiveAcitivity room;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
    }

    private String shown(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void lotteryResultShowsTheWinnersAndCloses() {
        RTLive.getIns().onLottery((byte) 1, "");
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.lottery_ly).getVisibility());
        assertEquals(room.getString(R.string.gl_lottery_going), shown(R.id.lottery_title_tv));

        RTLive.getIns().onLottery((byte) 2, "张三\r\n李四");
        Rooms.settle();
        assertEquals(room.getString(R.string.gl_lottery_name_list), shown(R.id.lottery_title_tv));
        assertEquals(View.GONE, room.findViewById(R.id.lottery_going_ly).getVisibility());
        List<String> texts = Rooms.texts(room.findViewById(R.id.lottery_finish_lv));
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("李四"));

        room.findViewById(R.id.lottery_close_iv).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.lottery_ly).getVisibility());

        RTLive.getIns().onLottery((byte) 3, "");
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.lottery_ly).getVisibility());
        assertEquals(room.getString(R.string.gl_lottery_pause_tip), shown(R.id.lottery_abort_tv));
    }

    /** How many acknowledged the roll call, as the room saves it. */
    private static int savedRollcall() {
        AtomicInteger acks = new AtomicInteger(-1);
        RTLive.getIns().getRtSdk().roomSaveRollcallResult((ok, n, s) -> acks.set(n));
        Rooms.settle();
        return acks.get();
    }

    /** The countdown runs on real seconds: lets at least that much real time pass. */
    private static void settleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            Rooms.settle();
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void rollcallCountsDownAndAnsweringAcknowledges() {
        // the host starts a roll call of 65 s
        RTLive.getIns().getRtSdk().roomRollcall(65, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rollcall_ly).getVisibility());
        assertEquals(room.getString(R.string.gl_rollcall_going), shown(R.id.rollcall_title_tv));
        assertEquals("01 : 05", shown(R.id.rollcall_goint_time_tv));
        settleFor(1100);
        String later = shown(R.id.rollcall_goint_time_tv);
        assertTrue(later, later.startsWith("01 : 0") && later.compareTo("01 : 05") < 0);

        room.findViewById(R.id.rollcall_poging_roll_btn).performClick();
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.rollcall_ly).getVisibility());
        assertEquals(1, savedRollcall());
    }

    @Test
    public void rollcallRunOutShowsItsEnd() {
        RTLive.getIns().getRtSdk().roomRollcall(1, null);
        settleFor(1300);
        assertEquals(room.getString(R.string.gl_rollcall_finish), shown(R.id.rollcall_title_tv));
        assertEquals(View.VISIBLE, room.findViewById(R.id.rollcall_finish_ly).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.rollcall_going_rl).getVisibility());
        assertEquals(0, savedRollcall());
    }

    /** A single tap on the video, which brings its buttons up. */
    private void tapVideo() {
        View video = room.findViewById(R.id.rlVideoView);
        long t = android.os.SystemClock.uptimeMillis();
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Rooms.settle();
    }

    /** Taps the hand button, bringing the video's buttons up first; answers its image. */
    private View tapHand() {
        if (shownHand() == null) {
            tapVideo();
        }
        View hand = shownHand();
        assertNotNull(hand);
        hand.performClick();
        Rooms.settle();
        return hand.findViewById(R.id.imgHand);
    }

    private View shownHand() {
        List<View> hands = new java.util.ArrayList<>();
        collect(room.getWindow().getDecorView(), hands);
        for (View v : hands) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        if (v.getId() == R.id.linHand) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean handUpInRoom() {
        try {
            Field f = RtSdk.class.getDeclaredField("handsUp");
            f.setAccessible(true);
            return ((Set<Long>) f.get(RTLive.getIns().getRtSdk())).contains(RTLive.getIns().getSelf().getId());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void handIsRaisedAndLoweredAndRestoredAfterARejoin() {
        tapVideo();
        assertEquals(null, shownHand());
        // the host starts the live
        RTLive.getIns().getRtSdk().roomPublish(State.S_RUNNING.getValue(), null);
        Rooms.settle();
        View img = tapHand();
        Rooms.settle();
        assertTrue(img.isSelected());
        assertTrue(handUpInRoom());

        tapHand();
        assertFalse(img.isSelected());
        assertFalse(handUpInRoom());

        tapHand();
        // the connection drops and the room is joined again
        RTLive.getIns().onRoomReconnecting();
        Rooms.settle();
        assertFalse(img.isSelected());
        RTLive.getIns().onInit(true);
        Rooms.settle();
        assertTrue(img.isSelected());
        assertTrue(handUpInRoom());
    }
}
