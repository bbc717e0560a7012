/*
 * Checks public chat in the viewer room end to end under Robolectric. It covers sending text with
 * an emotion, the keyboard swapping the reward and send buttons, refused sends (blank, too fast,
 * closed chat), host censoring, broadcasts and muting, the own-messages filter, copy on long press
 * and the new-message banner. setUp opens the room on its chat tab. join and chatFrom are
 * package-level helpers, also used by the private-chat tests, that make users appear and deliver
 * their messages as the SDK would. Lists are read back through Rooms.texts after Rooms.settle, and
 * touches are dispatched as raw MotionEvents by tap and drag.
 */
package com.gensee.glivesdk.holder.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Public chat in the joined viewer room, from its chat tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicChatTest {
    private LiveAcitivity room;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("小明"));
        room.findViewById(R.id.lyTab2).performClick();
        Rooms.settle();
    }

    /**
     * Finds the chat list inside the given panel: the public, own-only and private panels each
     * hold a view with the same chat_lv id.
     */
    private ListView list(int container) {
        return (ListView) room.findViewById(container).findViewById(R.id.chat_lv);
    }

    private List<String> texts(int container) {
        return Rooms.texts(list(container));
    }

    /**
     * Registers the user in UserManager and raises the join event with a copy. It returns the
     * stored instance so callers can reuse its id and name.
     */
    static UserInfo join(long id, String name, int role) {
        UserInfo user = new UserInfo(id, name, role, UserInfo.CLIENT_PC, 0);
        UserManager.getIns().put(user);
        RTLive.getIns().onRoomUserJoin(user.copy());
        return user;
    }

    static void chatFrom(LiveAcitivity room, UserInfo user, String text, String msgId, int type) {
        // The second argument wraps the text in a span as the rich form. msgId is what
        // onChatCensor later matches, and type is passed through as given.
        ChatMsg msg = new ChatMsg(text, "<span>" + text + "</span>", type, msgId);
        msg.setSender(user.getName());
        msg.setSenderId(user.getId());
        // The message is addressed to self, so the same helper serves public messages (type 0)
        // here and the private reply (type 2) in PrivateChatTest.
        msg.setReceiverId(RTLive.getIns().getSelf().getId());
        // The message goes straight to the room's chat handler and is then settled, so the list
        // has rendered before the caller reads it.
        room.getChatImpl().onChatMessage(msg);
        Rooms.settle();
    }

    private void type(String text) {
        ((EditText) room.findViewById(R.id.chat_content_edt)).getText().append(text);
    }

    private void send() {
        room.findViewById(R.id.chat_send_tv).performClick();
        Rooms.settle();
    }

    private String bottomTip() {
        return ((TextView) room.findViewById(R.id.msg_bottom_tv)).getText().toString();
    }

    @Test
    public void sentTextWithEmotionShowsAsMineAndOthersShowWithTheirName() {
        assertEquals(View.VISIBLE, room.findViewById(R.id.input_bottom_ly).getVisibility());
        room.findViewById(R.id.chat_avatar_iv).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.viewpageexpressionlinear).getVisibility());
        // Picks the first emotion in the grid, which must end up as exactly one ImageSpan ahead of
        // the typed text.
        GridView grid = room.findViewById(R.id.allexpressionGrid);
        grid.getChildAt(0).performClick();
        type("你好");
        send();

        ListView lv = list(R.id.public_chat_ly);
        List<String> rows = Rooms.texts(lv);
        assertTrue(rows.toString(), rows.contains("我"));
        // The same count − 2 rule as in the private tests applies: with count 14 and row 10 first
        // visible, the newest row is child 2.
        TextView content = lv.getChildAt(lv.getAdapter().getCount() - 2 - lv.getFirstVisiblePosition()).findViewById(R.id.content_tv);
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("你好"));
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
        // A send that goes out empties the input box.
        assertEquals("", ((EditText) room.findViewById(R.id.chat_content_edt)).getText().toString());

        chatFrom(room, join(2001, "老王", 8), "大家好", "m1", 0);
        rows = texts(R.id.public_chat_ly);
        assertTrue(rows.toString(), rows.contains("老王") && rows.contains("大家好"));
    }

    @Test
    public void keyboardUpShowsSendAndKeyboardDownBringsTheRewardBack() {
        View send = room.findViewById(R.id.chat_send_tv);
        View reward = room.findViewById(R.id.chat_reward_iv);
        // Before the keyboard shows, the bar offers the reward icon and hides the send button.
        assertEquals(View.VISIBLE, reward.getVisibility());
        assertEquals(View.GONE, send.getVisibility());
        // the keyboard opens: the window shrinks the room's root above it
        View content = room.findViewById(android.R.id.content);
        content.setPadding(0, 0, 0, 250);
        Rooms.settle();
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, reward.getVisibility());
        // a tap where the send button shows sends what was typed
        assertTrue(send.getWidth() > 0 && send.getHeight() > 0);
        type("点发送");
        tap(room.findViewById(R.id.input_bottom_ly), send);
        assertTrue(texts(R.id.public_chat_ly).contains("点发送"));
        // Clearing the bottom padding must swap the two icons back.
        content.setPadding(0, 0, 0, 0);
        Rooms.settle();
        assertEquals(View.VISIBLE, reward.getVisibility());
        assertEquals(View.GONE, send.getVisibility());
    }

    @Test
    public void blankTooQuickAndClosedChatAreNotSent() throws InterruptedException {
        // Whitespace-only input is not sent, and the list keeps no message rows.
        type("   ");
        send();
        assertEquals(0, list(R.id.public_chat_ly).getAdapter().getCount() - 2);

        // Two sends back to back: the first goes out, and the second is refused with the too-fast
        // tip and kept out of the list.
        type("一");
        send();
        type("二");
        send();
        assertEquals("发言太快，请稍后再发", bottomTip());
        List<String> rows = texts(R.id.public_chat_ly);
        assertTrue(rows.toString(), rows.contains("一") && !rows.contains("二"));

        // the host closes public chat: the notice shows in the list and nothing more goes out
        Thread.sleep(2100);
        RTLive.getIns().getRtSdk().setChatMode(0);
        Rooms.settle();
        assertTrue(texts(R.id.public_chat_ly).contains("全体禁言"));
        // Sends whatever the box still holds. The tip must name the closed chat, and the list must
        // still lack the second message.
        send();
        assertEquals("公聊已被禁止", bottomTip());
        assertFalse(texts(R.id.public_chat_ly).contains("二"));
    }

    @Test
    public void hostMutingCensoringAndBroadcastsShowAsTheCodeSays() {
        UserInfo other = join(2002, "小李", 8);
        chatFrom(room, other, "违规内容", "bad", 0);
        assertTrue(texts(R.id.public_chat_ly).contains("违规内容"));
        // Censoring names the sender and the msgId given to chatFrom, and that row must leave the
        // list.
        room.getChatImpl().onChatCensor(other.getId(), "bad");
        Rooms.settle();
        assertFalse(texts(R.id.public_chat_ly).contains("违规内容"));

        // A broadcast shows as a row labelled as a system message, followed by its text.
        RTLive.getIns().getRtSdk().roomNotifyBroadcastMsg("下课了", true, null);
        Rooms.settle();
        List<String> rows = texts(R.id.public_chat_ly);
        assertTrue(rows.toString(), rows.contains("系统消息") && rows.contains("下课了"));

        // muted by the host: the text shows only here
        RTLive.getIns().getRtSdk().chatEable(RTLive.getIns().getSelf().getId(), false, null);
        Rooms.settle();
        type("被禁言");
        send();
        assertTrue(texts(R.id.public_chat_ly).contains("被禁言"));
    }

    @Test
    public void onlyMineLongPressCopyAndNewMessageBanner() {
        UserInfo other = join(2003, "阿强", 8);
        // Twenty incoming messages give the list enough rows to scroll, and let the own-only panel
        // be told apart from the full list.
        for (int i = 0; i < 20; i++) {
            chatFrom(room, other, "消息" + i, "n" + i, 0);
        }
        type("我的话");
        send();

        // The self icon toggles the own-only panel: the first click shows it, and the second click
        // toggles it back before the long press.
        room.findViewById(R.id.chat_bottom_self_iv).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.public_chat_my_ly).getVisibility());
        List<String> mine = texts(R.id.public_chat_my_ly);
        assertTrue(mine.toString(), mine.contains("我的话") && !mine.contains("消息0"));
        room.findViewById(R.id.chat_bottom_self_iv).performClick();
        Rooms.settle();

        ListView lv = list(R.id.public_chat_ly);
        int last = lv.getAdapter().getCount() - 2;
        // Calls the long-click listener directly on the newest row, which is the message just
        // sent.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(last - lv.getFirstVisiblePosition()), last, last);
        // The copy menu is the latest popup window Robolectric recorded. Clicking its content view
        // must put the row's text on the clipboard.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().performClick();
        ClipboardManager cm = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的话", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // scrolled up, two messages arrive: the banner counts them
        drag(lv, 100, 700);
        chatFrom(room, other, "新的一", "x1", 0);
        chatFrom(room, other, "新的二", "x2", 0);
        View banner = room.findViewById(R.id.public_chat_ly).findViewById(R.id.new_msg_ly);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner counts the messages that arrived while the list was scrolled away, two here.
        assertEquals("2 条新消息", ((TextView) banner.findViewById(R.id.new_msg_tv)).getText().toString());
    }

    /**
     * A finger down and up on the middle of the view, as the bar it lies in receives them (the bar,
     * not the window: the room's loading cover lies over the window until audio or video comes).
     */
    private static void tap(View bar, View view) {
        // Both positions are taken in window coordinates and subtracted, giving the view's middle
        // in the bar's own coordinates. For example, a send button at x 300, in a bar at x 0, with
        // width 80 gets x 340.
        int[] at = new int[2];
        int[] barAt = new int[2];
        view.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        float x = at[0] - barAt[0] + view.getWidth() / 2f;
        float y = at[1] - barAt[1] + view.getHeight() / 2f;
        // Down and up share one downTime and the up comes 50 ms later, so the pair is one short
        // tap.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Rooms.settle();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Ten moves in equal steps 100 ms apart: from 100 to 700 each step adds 60, and the up
        // lands on toY at 2000 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
        Rooms.settle();
    }
}
