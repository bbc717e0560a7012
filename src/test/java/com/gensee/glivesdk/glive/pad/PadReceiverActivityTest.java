package com.gensee.glivesdk.glive.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.room.RtSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * The viewer's room on a pad-sized screen, opened as the host app opens a watch room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PadReceiverActivityTest {
    private PadReceiverActivity room;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
    }

    @After
    public void tearDown() {
        room.finish();
        Rooms.settle();
    }

    private RtSdk sdk() {
        return RTLive.getIns().getRtSdk();
    }

    private String texts(int id) {
        return Rooms.texts(room.findViewById(id)).toString();
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Rooms.settle();
    }

    /** Types into the open input dialog and sends it. */
    private static void typeAndSend(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.chat_content_edt)).setText(text);
        dialog.findViewById(R.id.chat_send_tv).performClick();
        Rooms.settle();
    }

    @Test
    public void joinOpensThePadRoomWithDocBesideVideo() {
        assertTrue(RTLive.getIns().isJoin());
        assertEquals(View.VISIBLE, room.findViewById(R.id.relLeft).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.relRight).getVisibility());
    }

    @Test
    public void videoGoesFullScreenAndBackReturnsToVideoBesideDoc() {
        room.findViewById(R.id.relRight).findViewById(R.id.imgSwitchScreen).performClick();
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.relLeft).getVisibility());
        assertEquals(1, room.getUIMode() & 1);

        room.onBackPressed();
        Rooms.settle();
        assertEquals(0, room.getUIMode() & 1);
        assertEquals(View.VISIBLE, room.findViewById(R.id.relLeft).getVisibility());
    }

    @Test
    public void questionIsAskedFromTheQaTab() {
        room.findViewById(R.id.tv_tab_qa).performClick();
        touch(room.findViewById(R.id.relRightBottom).findViewById(R.id.chat_content_edt));
        typeAndSend("什么时候下课");
        assertTrue(texts(R.id.qa_ly), texts(R.id.qa_ly).contains("什么时候下课"));
    }

    @Test
    public void lotteryPanelFollowsTheHost() {
        RTLive.getIns().onLottery((byte) 1, "");
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.lottery_ly).getVisibility());
        assertTrue(texts(R.id.lottery_ly), texts(R.id.lottery_ly).contains(room.getString(R.string.gl_lottery_going)));
        room.findViewById(R.id.lottery_close_iv).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.lottery_ly).getVisibility());
    }

    @Test
    public void rollCallIsAnsweredWithTheButton() {
        sdk().roomRollcall(30, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rollcall_ly).getVisibility());
        room.findViewById(R.id.rollcall_poging_roll_btn).performClick();
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.rollcall_ly).getVisibility());
        final int[] acks = {-1};
        sdk().roomSaveRollcallResult((ok, code, desc) -> acks[0] = code);
        Rooms.settle();
        assertEquals(1, acks[0]);
    }

    @Test
    public void moreMenuOpensAndShowsTheNetworkLines() {
        room.findViewById(R.id.imgMore).performClick();
        Rooms.settle();
        View more = room.findViewById(R.id.pad_more_ly);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.findViewById(R.id.pad_net_btn_ly).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.pad_idc_ly).getVisibility());
        assertTrue(texts(R.id.pad_idc_ly), texts(R.id.pad_idc_ly).contains("demo.example.com"));
    }
}
