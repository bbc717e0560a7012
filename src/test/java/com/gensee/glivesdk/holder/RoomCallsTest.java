/*
 * Tests how a watch-mode live room reacts to what the host starts on the viewer's side. Each test
 * opens a fresh room. Lottery states arrive through RTLive.onLottery, and roll calls through
 * RtSdk.roomRollcall. The roll-call outcome is read back through roomSaveRollcallResult, whose
 * callback reports the count the room saved.
 */
package com.gensee.glivesdk.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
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
        // State 1 shows the in-progress lottery.
        RTLive.getIns().onLottery((byte) 1, "");
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.lottery_ly).getVisibility());
        assertEquals(room.getString(R.string.gl_lottery_going), shown(R.id.lottery_title_tv));

        // State 2 carries the winners separated by \r\n; each name must appear as its own text in
        // the result list.
        RTLive.getIns().onLottery((byte) 2, "张三\r\n李四");
        Rooms.settle();
        assertEquals(room.getString(R.string.gl_lottery_name_list), shown(R.id.lottery_title_tv));
        assertEquals(View.GONE, room.findViewById(R.id.lottery_going_ly).getVisibility());
        List<String> texts = Rooms.texts(room.findViewById(R.id.lottery_finish_lv));
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("李四"));

        room.findViewById(R.id.lottery_close_iv).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.lottery_ly).getVisibility());

        // State 3 must show the panel again even after it was closed, now with the pause tip.
        RTLive.getIns().onLottery((byte) 3, "");
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.lottery_ly).getVisibility());
        assertEquals(room.getString(R.string.gl_lottery_pause_tip), shown(R.id.lottery_abort_tv));
    }

    /** How many acknowledged the roll call, as the room saves it. */
    private static int savedRollcall() {
        // Starts at -1 so a callback that never runs fails the equality checks.
        AtomicInteger acks = new AtomicInteger(-1);
        RTLive.getIns().getRtSdk().roomSaveRollcallResult((ok, n, s) -> acks.set(n));
        Rooms.settle();
        return acks.get();
    }

    /** The countdown runs on real seconds: lets at least that much real time pass. */
    private static void settleFor(long ms) {
        // Uses the wall clock, and do-while settles at least once even for a zero wait.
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
        // 65 s is shown as "01 : 05" minutes and seconds. After more than one real second it must
        // read lower but still "01 : 0…", for example "01 : 04".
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
        // A 1 s roll call is given 1.3 s to run out. The finish view replaces the countdown, and
        // the saved count is 0 because nobody answered.
        RTLive.getIns().getRtSdk().roomRollcall(1, null);
        settleFor(1300);
        assertEquals(room.getString(R.string.gl_rollcall_finish), shown(R.id.rollcall_title_tv));
        assertEquals(View.VISIBLE, room.findViewById(R.id.rollcall_finish_ly).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.rollcall_going_rl).getVisibility());
        assertEquals(0, savedRollcall());
    }
}
