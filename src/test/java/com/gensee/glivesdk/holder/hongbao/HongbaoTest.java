/*
 * Checks red packets in the viewer room. Each test joins a teacher with host and presenter roles
 * and an attendee classmate, has the SDK send or grab packets on their behalf, and drives the
 * student's side through clicks. The click helper finds controls by their shown text. chat
 * switches to the chat tab to read the rows that announce grabs, and the more page holds the
 * records entry. leave quits the room after each test, so the next one opens its own.
 */
package com.gensee.glivesdk.holder.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.RoomLife;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Red packets from the teacher: arrival, grabbing, who grabbed it, the user's own records.
 */
@RunWith(RobolectricTestRunner.class)
public class HongbaoTest {
    /**
     * The ids of the two joined users, given to hongbaoSentBy and hongbaoGrabBy as sender and
     * grabber.
     */
    private static final long TEACHER = 2001;
    private static final long CLASSMATE = 2002;
    private LiveAcitivity room;
    private RtSdk sdk;

    @Before
    public void openWithTeacherAndClassmate() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("学生"));
        sdk = RTLive.getIns().getRtSdk();
        sdk.userJoin(new UserInfo(TEACHER, "王老师", RoleType.ROLE_HOST | RoleType.ROLE_PRESENTOR, UserInfo.CLIENT_PC, 0));
        sdk.userJoin(new UserInfo(CLASSMATE, "同学", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_PC, 0));
        Rooms.settle();
    }

    @After
    public void leave() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    /** Clicks the nearest clickable view around the text shown under root. */
    public static boolean click(View view, String text) {
        // Hidden views are skipped with their whole subtrees, so text in a closed panel is never
        // clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // From the matching text view upward, the first view with a click listener is clicked
            // and its result returned. If none has one, the search goes on with later siblings.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // The search is depth-first in child order, so the first match in that order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> chat() {
        // Reaches the chat tab by its label anywhere in the window, then reads the public list
        // where grabs are announced.
        click(room.getWindow().getDecorView(), "聊天");
        Rooms.settle();
        return Rooms.texts(room.findViewById(R.id.public_chat_ly));
    }

    @Test
    public void grabbedPacketShowsAmountGrabbersAndRecord() {
        // The returned packet id is ignored here; 88 is the amount the student's grab must show.
        sdk.hongbaoSentBy(TEACHER, 1, 88, true, 0, "恭喜发财");
        Rooms.settle();
        View packet = room.findViewById(R.id.hongbao_ly);
        assertEquals(View.VISIBLE, packet.getVisibility());
        List<String> arrived = Rooms.texts(packet);
        assertTrue(arrived.toString(), arrived.contains("王老师 发的红包") && arrived.contains("恭喜发财"));

        room.findViewById(R.id.start_get_hb_iv).performClick();
        Rooms.settle();
        assertEquals("88", ((TextView) room.findViewById(R.id.hb_result_money)).getText().toString());

        // The grabbers list shows the student with the amount, and closing it hides the packet
        // view.
        room.findViewById(R.id.look_others_tv1).performClick();
        Rooms.settle();
        List<String> detail = Rooms.texts(room.findViewById(R.id.hb_detail_list));
        assertTrue(detail.toString(), detail.contains("学生") && detail.contains("88"));
        room.findViewById(R.id.hb_detail_close_iv).performClick();
        assertEquals(View.GONE, packet.getVisibility());
        // The grab is announced in chat with the grabber's name and the amount.
        assertTrue(chat().contains("学生 抢到了红包 88"));

        room.findViewById(R.id.imgMore).performClick();
        Rooms.settle();
        // The records entry lives in the more page and is found by its label.
        assertTrue(click(room.findViewById(R.id.more_page_rl), "红包记录"));
        Rooms.settle();
        List<String> records = Rooms.texts(room.findViewById(R.id.received_hb_list));
        assertTrue(records.toString(), records.contains("王老师") && records.contains("88"));
        // The total and the count cover the one grab made in this test.
        assertEquals("88", ((TextView) room.findViewById(R.id.my_total_money)).getText().toString());
        assertEquals("1", ((TextView) room.findViewById(R.id.received_hongbao_num)).getText().toString());
    }

    @Test
    public void packetEmptiedByOthersShowsNoneLeftAndRecordsHideWhenSiteTurnsThemOff() {
        String id = sdk.hongbaoSentBy(TEACHER, 1, 50, false, 0, "先到先得");
        // The classmate takes the packet before the student taps, so the student's grab fails with
        // the none-left reason.
        sdk.hongbaoGrabBy(CLASSMATE, id);
        Rooms.settle();
        room.findViewById(R.id.start_get_hb_iv).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.hb_result_fail_ly).getVisibility());
        assertEquals("手慢了，红包派完了", ((TextView) room.findViewById(R.id.hb_fail_reason)).getText().toString());
        // Both result screens are closed before the test moves to the chat tab.
        room.findViewById(R.id.hb_result_close1_iv).performClick();
        room.findViewById(R.id.hb_result_close2_iv).performClick();
        assertTrue(chat().contains("同学 抢到了红包 50"));

        room.findViewById(R.id.imgMore).performClick();
        Rooms.settle();
        assertTrue(Rooms.texts(room.findViewById(R.id.more_page_rl)).contains("红包记录"));
        // Back closes the more page. With hongbao.enable set to 0, the records entry must be gone
        // when the page opens again.
        room.onBackPressed();
        RTLive.getIns().onSettingSet("hongbao.enable", 0);
        room.findViewById(R.id.imgMore).performClick();
        Rooms.settle();
        assertFalse(Rooms.texts(room.findViewById(R.id.more_page_rl)).contains("红包记录"));
    }

    @Test
    public void grabWhileTheRoomReconnectsShowsTheNetworkErrorWhenItsCountdownEnds() {
        sdk.hongbaoSentBy(TEACHER, 1, 88, true, 0, "恭喜发财");
        Rooms.settle();
        // The room is reconnecting when the grab is tapped.
        RTLive.getIns().onRoomReconnecting();
        Rooms.settle();
        View grab = room.findViewById(R.id.start_get_hb_iv);
        grab.performClick();
        Rooms.settle();
        // While the request waits, the grab button is locked and no dialog opens.
        assertFalse(grab.isClickable());
        assertEquals(null, RoomLife.dialog());

        // Fifteen seconds of main-looper time lets the countdown run out. The network error
        // message then shows and the button is clickable again.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Rooms.settle();
        assertEquals(room.getString(R.string.gl_hb_net_error), RoomLife.message());
        assertTrue(grab.isClickable());
    }
}
