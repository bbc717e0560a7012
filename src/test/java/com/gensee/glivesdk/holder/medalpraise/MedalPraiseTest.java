/*
 * Runs a viewer's room and a host's room through the praise and medal flows, and checks the
 * counters, buttons, chat lines and medal list that result. Each test opens its own room, joins
 * users through the RTLive SDK, and then calls Rooms.settle so queued UI work runs before any view
 * is read. receivedBefore writes into the SDK's conf.praises map so that a user enters with a
 * count already recorded. tearDown leaves the room and settles, so the next test opens a fresh
 * session.
 */
package com.gensee.glivesdk.holder.medalpraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HostRoom;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Praise to the teacher on the rostrum, and medals the host gives from the user list.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalPraiseTest {
    /**
     * Set by each test as it opens a room; shown, chat and medalButton all read from it, so they
     * can only run after that point.
     */
    private LiveAcitivity room;

    @After
    public void tearDown() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    private String shown(int id) {
        // The cast means every id passed here must name a TextView.
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** Rx timers run on real time: lets at least that much pass. */
    private static void settleFor(long ms) {
        // The do-while settles at least once, even for zero ms. For 1200 it keeps settling until
        // the wall clock has moved 1200 ms past the start.
        long end = System.currentTimeMillis() + ms;
        do {
            Rooms.settle();
        } while (System.currentTimeMillis() < end);
    }

    private List<String> chat() {
        // Opening the chat tab (lyTab2) and settling before reading makes public_chat_ly hold the
        // current messages.
        room.findViewById(R.id.lyTab2).performClick();
        Rooms.settle();
        return Rooms.texts(room.findViewById(R.id.public_chat_ly));
    }

    /** The praises that the room has already counted for the user. */
    private static void receivedBefore(String type, long userId, int count) {
        // Keyed first by type ("favour", "medal") and then by user id. The first element of the
        // array is the count, and the second is set to 0. put replaces any earlier entry, which is
        // how the last test sets user 42's medal count back to 0.
        Map<String, Map<Long, int[]>> praises = ReflectionHelpers.getField(ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "conf"), "praises");
        praises.computeIfAbsent(type, k -> new HashMap<>()).put(userId, new int[]{count, 0});
    }

    /** The medal button on the user's row of the host's user list. */
    private View medalButton(String name) {
        // lyTab5 is the host's user-list tab.
        room.findViewById(R.id.lyTab5).performClick();
        Rooms.settle();
        RecyclerView users = room.findViewById(R.id.users_recyclerView);
        int row = -1;
        RecyclerView.ViewHolder holder = null;
        // Each row is bound into a freshly created holder rather than one the RecyclerView laid
        // out, so a row is found whether or not it is on screen. The `row < 0` test ends the loop
        // right after the match, which leaves holder on that row.
        for (int i = 0; i < users.getAdapter().getItemCount() && row < 0; i++) {
            holder = users.getAdapter().createViewHolder(users, users.getAdapter().getItemViewType(i));
            users.getAdapter().bindViewHolder(holder, i);
            if (Rooms.texts(holder.itemView).contains(name)) {
                row = i;
            }
        }
        return holder.itemView.findViewById(R.id.ivUserMedal);
    }

    @Test
    public void praiseToTheTeacherOnTheRostrumCountsUpAndShowsItsEffect() throws Exception {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("学生"));
        RtSdk sdk = RTLive.getIns().getRtSdk();
        sdk.userJoin(new UserInfo(7, "王老师", RoleType.ROLE_HOST, UserInfo.CLIENT_ANDROID_PHONE, 0));
        receivedBefore("favour", 7, 5);
        View send = room.findViewById(R.id.praiseSendRl);
        // Five settle passes let the join and the recorded count go through. With nobody on the
        // rostrum, the send button stays disabled.
        for (int i = 0; i < 5; i++) {
            Rooms.settle();
        }
        assertFalse(send.isEnabled());

        // the teacher goes on the rostrum
        sdk.roomSetData("user.rostrum", 7, null);
        Rooms.settle();
        assertEquals("王老师", shown(R.id.medal_praise_name_tv));
        // The 5 is the count seeded by receivedBefore. praise_count_tv is the viewer's own
        // counter, which later drops from 10 to 9 for one send.
        assertEquals("5", shown(R.id.medal_praise_count_tv));
        assertTrue(send.isEnabled());
        assertEquals("10", shown(R.id.praise_count_tv));

        send.performClick();
        // Trace of one send: the rostrum count goes 5 to 6, the own counter goes 10 to 9, the
        // button turns disabled again, and the effect label reads "x1".
        settleFor(1200);
        assertEquals("6", shown(R.id.medal_praise_count_tv));
        assertEquals("9", shown(R.id.praise_count_tv));
        assertFalse(send.isEnabled());
        assertEquals("x1", shown(R.id.praise_effect_name_tv));
        List<String> chat = chat();
        // The expected line is gl_praise_chat_msg filled with gl_chat_me as sender and the
        // teacher's name.
        assertTrue(chat.toString(), chat.toString().contains(room.getString(R.string.gl_praise_chat_msg, room.getString(R.string.gl_chat_me), "王老师")));
    }

    @Test
    public void hostSendsAMedalFromTheUserList() {
        room = HostRoom.open();
        RtSdk sdk = RTLive.getIns().getRtSdk();
        sdk.userJoin(new UserInfo(42, "学员", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE, 0));
        Rooms.settle();

        // The button is looked up by the attendee's name as it appears in the row texts.
        View medal = medalButton("学员");
        assertEquals(View.VISIBLE, medal.getVisibility());
        medal.performClick();
        Rooms.settle();

        List<String> chat = chat();
        // The name and the receiver message must be separate text items in the chat.
        assertTrue(chat.toString(), chat.contains("学员") && chat.contains(room.getString(R.string.gl_medal_receiver_msg)));
        // In medal_list_rl, a row's texts are rank, name and medal count.
        room.findViewById(R.id.medal_sort_rl).performClick();
        Rooms.settle();
        assertEquals("[1, 学员, 1]", Rooms.texts(room.findViewById(R.id.medal_list_rl)).toString());

        // Tapping the same button again raises the count from 1 to 2, so medals add up per user.
        medal.performClick();
        Rooms.settle();
        assertEquals("[1, 学员, 2]", Rooms.texts(room.findViewById(R.id.medal_list_rl)).toString());
    }

    @Test
    public void medalsOfTheStudentOnTheRostrumShowOnTheRostrumCounter() throws Exception {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("学生"));
        RtSdk sdk = RTLive.getIns().getRtSdk();
        sdk.userJoin(new UserInfo(42, "学员", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE, 0));
        // This seeds a medal count instead of a praise count, so the rostrum counter shows 3 for a
        // student.
        receivedBefore("medal", 42, 3);
        Rooms.settle();

        sdk.roomSetData("user.rostrum", 42, null);
        Rooms.settle();
        assertEquals("学员", shown(R.id.medal_praise_name_tv));
        assertEquals("3", shown(R.id.medal_praise_count_tv));
        // The medal case is checked through the tip view's selected state, which the praise test
        // does not assert.
        assertTrue(room.findViewById(R.id.medal_praise_tip_tv).isSelected());
        // the stand-in server keeps counts across rooms; the next room starts without these
        receivedBefore("medal", 42, 0);
    }
}
