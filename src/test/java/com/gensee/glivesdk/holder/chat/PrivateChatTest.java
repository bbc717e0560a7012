/*
 * Drives the viewer room under Robolectric to check private chat. Each test opens the room on its
 * chat tab, feeds in messages from joined users through the helpers in PublicChatTest, then taps
 * the newest public row and reads the private panel's title and rows. Every action is followed by
 * Rooms.settle before any view is read.
 */
package com.gensee.glivesdk.holder.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Private chat, opened from a user's message in the public list.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    /**
     * The room activity that setUp opens fresh for each test.
     */
    private LiveAcitivity room;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("小明"));
        // Switches to the tab that holds the chat panels, so the public list and the input bar can
        // be reached.
        room.findViewById(R.id.lyTab2).performClick();
        Rooms.settle();
    }

    /** Taps the newest row of the public list. */
    private void tapLastPublicMessage() {
        ListView lv = (ListView) room.findViewById(R.id.public_chat_ly).findViewById(R.id.chat_lv);
        // The newest message sits at count − 2. An empty list reports a count of 2: the blank-send
        // test in PublicChatTest expects count − 2 to be 0.
        int last = lv.getAdapter().getCount() - 2;
        // Child views are indexed from the first visible row, so position 21 with row 15 first
        // visible is child 6.
        lv.performItemClick(lv.getChildAt(last - lv.getFirstVisiblePosition()), last, last);
        Rooms.settle();
    }

    private View privatePanel() {
        return room.findViewById(R.id.private_chat_ly);
    }

    private List<String> privateTexts() {
        return Rooms.texts(privatePanel().findViewById(R.id.chat_lv));
    }

    private String title() {
        return ((TextView) room.findViewById(R.id.private_chat_to_title_tv)).getText().toString();
    }

    @Test
    public void tapOpensPrivateChatSendReplyAndPartnerLeaving() {
        UserInfo wang = PublicChatTest.join(3001, "老王", 8);
        PublicChatTest.chatFrom(room, wang, "有人吗", "p1", 0);
        tapLastPublicMessage();
        assertEquals(View.VISIBLE, privatePanel().getVisibility());
        assertEquals("与 老王 私聊", title());

        ((EditText) room.findViewById(R.id.chat_content_edt)).setText("私下说");
        room.findViewById(R.id.chat_send_tv).performClick();
        Rooms.settle();
        List<String> rows = privateTexts();
        assertTrue(rows.toString(), rows.contains("我") && rows.contains("私下说"));

        // A reply of type 2 from the same partner must show in the private list under the
        // partner's name.
        PublicChatTest.chatFrom(room, wang, "收到", "p2", 2);
        rows = privateTexts();
        assertTrue(rows.toString(), rows.contains("老王") && rows.contains("收到"));

        // The partner is dropped from UserManager before the leave event is raised, and the title
        // must then mark them offline.
        UserManager.getIns().remove(wang.getId());
        RTLive.getIns().onRoomUserLeave(wang.copy());
        Rooms.settle();
        assertEquals("老王（已离线）", title());
    }

    @Test
    public void siteForbiddingPrivateChatLeavesOnlyTheHostReachable() {
        // The site switch is set to 1 before any tap, so the tests below run with private chat
        // between attendees turned off.
        RTLive.getIns().onSettingSet("chat.disable.attendee.private", 1);
        PublicChatTest.chatFrom(room, PublicChatTest.join(3002, "小李", 8), "你好", "q1", 0);
        tapLastPublicMessage();
        // Tapping an ordinary user's message leaves the private panel hidden.
        assertEquals(View.GONE, privatePanel().getVisibility());

        // A sender joined with role 1 stays reachable, so tapping their message still opens the
        // panel.
        PublicChatTest.chatFrom(room, PublicChatTest.join(3003, "主持人", 1), "欢迎", "q2", 0);
        tapLastPublicMessage();
        assertEquals(View.VISIBLE, privatePanel().getVisibility());
        assertEquals("与 主持人 私聊", title());
    }
}
