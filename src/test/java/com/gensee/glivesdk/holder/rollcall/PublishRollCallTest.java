/*
 * Checks the host's roll call from choosing a time, through counting answers, to the saved result.
 * Two attendees join, and the roll-call item of the More menu opens the time picker. turn drags
 * the minute and second wheels with three touch events, and starting then shows the running layer.
 * Answers come in through sdk.roomRollcallAckBy. After the call ends, the result layer must still
 * show the count it ended with, and a restart tried at once must be refused with a toast.
 */
package com.gensee.glivesdk.holder.rollcall;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HostRoom;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's roll call in the video and document room.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRollCallTest {
    private LiveAcitivity room;

    @After
    public void tearDown() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    /** Turns the wheel by the given number of items (positive: to later values), slowly, as a finger does. */
    private static void turn(View wheel, int items) {
        // One item is a fifth of the wheel's height. Moving the finger up (smaller y) turns to
        // later values, so -1 moves down. For example, a 500 px wheel with 5 items gives a step of
        // 500, so y moves from 200 to -300.
        float step = wheel.getHeight() / 5f * items;
        long t = SystemClock.uptimeMillis();
        // The events are spread over two seconds, which keeps the drag slow.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 200 - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 200 - step, 0));
        Rooms.settle();
    }

    private String shown(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void hostStartsARollCallOfAChosenTimeSeesWhoAnsweredAndTheResultIsSaved() {
        room = HostRoom.open();
        RtSdk sdk = RTLive.getIns().getRtSdk();
        sdk.userJoin(new UserInfo(42, "张三", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE, 0));
        sdk.userJoin(new UserInfo(43, "李四", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE, 0));
        Rooms.settle();
        HostRoom.more(room, R.string.gl_rollcall_text);
        assertEquals(View.VISIBLE, room.findViewById(R.id.layerChooseTime).getVisibility());
        // 01:00 turned to 00:05
        turn(room.findViewById(R.id.pickerMinute), -1);
        turn(room.findViewById(R.id.pickerSecond), 5);
        room.findViewById(R.id.tvStartRollCall).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.layerRollCallIng).getVisibility());
        // The label is padded with two spaces, and the 2 counts the two joined attendees.
        assertEquals("  0/2", shown(R.id.tvAckRatio1));

        sdk.roomRollcallAckBy(42);
        Rooms.settle();
        assertEquals("  1/2", shown(R.id.tvAckRatio1));
        // These settle passes are what the test relies on for the 5 s roll call to end before the
        // result layer is checked.
        for (int i = 0; i < 3; i++) {
            Rooms.settle();
        }
        // ended after 5 s: the room has closed the roll call, a late answer no longer counts
        assertEquals(View.VISIBLE, room.findViewById(R.id.layerRollCallResult).getVisibility());
        sdk.roomRollcallAckBy(43);
        Rooms.settle();
        // Still 1/2: the answer from user 43 came after the end.
        assertEquals("  1/2", shown(R.id.tvAckRatio2));
        // The label is the gl_rollcall_no_ack_person string followed directly by the count.
        assertEquals(room.getString(R.string.gl_rollcall_no_ack_person) + 1, shown(R.id.tvNoAckCount));
        List<String> missing = Rooms.texts(room.findViewById(R.id.rvNoAck));
        assertEquals("[李四]", missing.toString());

        // another one at once is refused
        room.findViewById(R.id.tvRestartRollCall).performClick();
        // The restart is pressed and start is pressed straight away, with no settle between, so
        // the start comes too soon.
        room.findViewById(R.id.tvStartRollCall).performClick();
        Rooms.settle();
        assertEquals(room.getString(R.string.gl_rollcall_too_quick), ShadowToast.getTextOfLatestToast());
        // After the refusal the picker stays open and the running layer stays hidden.
        assertEquals(View.VISIBLE, room.findViewById(R.id.layerChooseTime).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.layerRollCallIng).getVisibility());
    }
}
