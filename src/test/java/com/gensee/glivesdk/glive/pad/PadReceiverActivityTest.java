/*
 * Drives the viewer's pad room under Robolectric with the xlarge-land qualifier, so the activity
 * loads its pad layout with video and document side by side. The first test to run opens one
 * PadReceiverActivity, and every later test reuses it, so each test starts from the UI that the
 * previous one left. Host-side events reach the room by three routes: calls on the RtSdk from
 * RTLive, RTLive's own callbacks, or callback objects read by reflection from private RtSdk
 * fields. After each action the tests call Rooms.settle and then assert on view visibility,
 * selection or the texts gathered under a view.
 */
package com.gensee.glivesdk.glive.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.entity.ChatMsg;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.room.RtSdk;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The viewer's room on a pad-sized screen, opened once as the host app opens a watch room; the
 * tests share it and leave it as they found it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PadReceiverActivityTest {
    /**
     * Static because JUnit builds a new test instance for every method; an instance field would be
     * null in each test and reopen the room.
     */
    private static PadReceiverActivity room;

    @Before
    public void setUp() {
        // Only the first test opens the room. Later tests must end on a state the others expect,
        // which is why the QA test switches back to the chat tab.
        if (room == null) {
            Rooms.prepareDevice();
            room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        }
    }

    private static RtSdk sdk() {
        return RTLive.getIns().getRtSdk();
    }

    private static long selfId() {
        return RTLive.getIns().getSelf().getId();
    }

    /**
     * Joins the list from Rooms.texts into one string, so contains() finds a phrase under any
     * child view and a failed assert prints everything that was found.
     */
    private String texts(int id) {
        return Rooms.texts(room.findViewById(id)).toString();
    }

    private int visibility(int id) {
        return room.findViewById(id).getVisibility();
    }

    private void click(int id) {
        room.findViewById(id).performClick();
        Rooms.settle();
    }

    /**
     * A DOWN and an UP at the same instant and point (1,1) form a bare tap. typeAndSend relies on
     * this tap on the bottom input having opened a dialog.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Rooms.settle();
    }

    /** Types into the open input dialog and sends it. */
    private static Dialog typeAndSend(String text) {
        // Precondition: the step before must have shown the input dialog; if it is missing or
        // closed, the assert fails before any typing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.chat_content_edt)).setText(text);
        dialog.findViewById(R.id.chat_send_tv).performClick();
        Rooms.settle();
        return dialog;
    }

    private static String dialogTexts() {
        return Rooms.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    /** The callback object the room registered with the SDK under the given field. */
    @SuppressWarnings("unchecked")
    private static <T> T registered(String field) throws Exception {
        // Reads a private RtSdk field, so the string must match the field name exactly or
        // NoSuchFieldException fails the test. T is inferred from the assignment, so a wrong type
        // shows up as ClassCastException there.
        Field f = RtSdk.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(sdk());
    }

    private static UserInfo join(long id, String name) {
        // The user goes into UserManager before the join event is raised, and the join event gets
        // a copy(). The original is returned so callers can take its name and id for chat
        // messages.
        UserInfo user = new UserInfo(id, name, 8, UserInfo.CLIENT_PC, 0);
        UserManager.getIns().put(user);
        RTLive.getIns().onRoomUserJoin(user.copy());
        Rooms.settle();
        return user;
    }

    @Test
    public void joinOpensThePadRoomWithTitleAndDocBesideVideo() {
        assertTrue(RTLive.getIns().isJoin());
        assertEquals(View.VISIBLE, visibility(R.id.relLeft));
        assertEquals(View.VISIBLE, visibility(R.id.relRight));
        assertTrue(texts(R.id.titleLayout), texts(R.id.titleLayout).contains("直播间12345678"));
    }

    @Test
    public void videoGoesFullScreenAndBackReturnsToVideoBesideDoc() {
        // The switch button is taken from the right pane. Bit 0 of getUIMode marks full screen,
        // and the back press must clear it and bring the left pane back.
        room.findViewById(R.id.relRight).findViewById(R.id.imgSwitchScreen).performClick();
        Rooms.settle();
        assertEquals(View.GONE, visibility(R.id.relLeft));
        assertEquals(1, room.getUIMode() & 1);

        room.onBackPressed();
        Rooms.settle();
        assertEquals(0, room.getUIMode() & 1);
        assertEquals(View.VISIBLE, visibility(R.id.relLeft));
    }

    @Test
    public void questionIsAskedFromTheQaTab() {
        click(R.id.tv_tab_qa);
        // The bottom input is reached through relRightBottom, since the same id may also exist
        // elsewhere in the layout.
        touch(room.findViewById(R.id.relRightBottom).findViewById(R.id.chat_content_edt));
        typeAndSend("什么时候下课");
        assertTrue(texts(R.id.qa_ly), texts(R.id.qa_ly).contains("什么时候下课"));
        // Returns to the chat tab so later tests find the chat list where they expect it.
        click(R.id.tv_tab_chat);
    }

    @Test
    public void ownChatFromTheInputDialogShowsInTheChatList() {
        touch(room.findViewById(R.id.relRightBottom).findViewById(R.id.chat_content_edt));
        typeAndSend("大家好");
        assertTrue(texts(R.id.public_chat_ly), texts(R.id.public_chat_ly).contains("大家好"));
    }

    @Test
    public void privateChatOpensFromAnotherUsersRowAndSends() throws Exception {
        // Forces the chat tab whatever the previous test left showing.
        click(R.id.tv_tab_chat);
        UserInfo wang = join(2001, "老王");
        ChatMsg msg = new ChatMsg("你好", "<span>你好</span>", 0, "p1");
        msg.setSender(wang.getName());
        msg.setSenderId(wang.getId());
        room.getChatImpl().onChatMessage(msg);
        Rooms.settle();

        // The loop keeps the last child that shows the sender's name. Child indexes count from the
        // first visible row, so the adapter position adds getFirstVisiblePosition(); for example,
        // first visible 3 and child 2 give position 5.
        ListView lv = room.findViewById(R.id.public_chat_ly).findViewById(R.id.chat_lv);
        int row = -1;
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Rooms.texts(lv.getChildAt(i)).contains("老王")) {
                row = i;
            }
        }
        assertTrue(Rooms.texts(lv).toString(), row >= 0);
        int position = lv.getFirstVisiblePosition() + row;
        // Clicking another user's row opens the private-chat dialog that typeAndSend then fills.
        // The message is looked for in that dialog's own list, and the dialog is dismissed so the
        // shared room is left without it.
        lv.performItemClick(lv.getChildAt(row), position, lv.getItemIdAtPosition(position));
        Rooms.settle();
        Dialog dialog = typeAndSend("私下问一句");
        String list = Rooms.texts(dialog.findViewById(R.id.pad_private_chat_ly)).toString();
        assertTrue(list, list.contains("私下问一句"));
        dialog.dismiss();
    }

    @Test
    public void handIsRaisedAndLoweredFromTheTitleBarOnceTheLiveStarts() {
        // Publishing the running state starts the live; the hand control is expected to be visible
        // only after that. Each click then toggles the selected state of imgHand.
        sdk().roomPublish(State.S_RUNNING.getValue(), null);
        Rooms.settle();
        View hand = room.findViewById(R.id.titleLayout).findViewById(R.id.linHand);
        assertEquals(View.VISIBLE, hand.getVisibility());
        hand.performClick();
        Rooms.settle();
        assertTrue(hand.findViewById(R.id.imgHand).isSelected());
        hand.performClick();
        Rooms.settle();
        assertFalse(hand.findViewById(R.id.imgHand).isSelected());
    }

    @Test
    public void micOpenedByTheHostShowsAndATapClosesIt() {
        // The audio permission is granted first so that the host opening this viewer's mic through
        // selfId() shows the mic bar. A click on the bar closes the mic and hides the bar again.
        Shadows.shadowOf(room.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        sdk().openUserAudio(selfId(), null);
        Rooms.settle();
        assertEquals(View.VISIBLE, visibility(R.id.pad_mic_rel));
        click(R.id.pad_mic_rel);
        assertFalse(RTLive.getIns().isMicOpen());
        assertEquals(View.GONE, visibility(R.id.pad_mic_rel));
    }

    @Test
    public void redPacketFromTheHostShowsWhoSentIt() throws Exception {
        // The callback is the one the room stored in RtSdk's hongbaoCallBack field. The test
        // checks only that the panel appears with the sender name given in the info, and that its
        // close icon hides the outer hongbao_ly.
        IHongbaoCallBack cb = registered("hongbaoCallBack");
        cb.onHongbaoComingNotify(new HongbaoInfo("hb1", 0, 5, "主持人", 0, "恭喜发财", 3, 300, System.currentTimeMillis()));
        Rooms.settle();
        assertEquals(View.VISIBLE, visibility(R.id.get_hongbao_ly));
        assertTrue(texts(R.id.get_hongbao_ly), texts(R.id.get_hongbao_ly).contains("主持人"));
        click(R.id.get_hb_close_iv);
        assertEquals(View.GONE, visibility(R.id.hongbao_ly));
    }

    @Test
    public void voteIsAnsweredAndScored() throws Exception {
        // Builds one group with one single-choice question of two answers, then publishes it
        // through the room's own vote callback.
        VoteGroup group = new VoteGroup("v1", "今天的课", false);
        VoteQuestion question = new VoteQuestion("q1", "听懂了吗", "single");
        question.getM_answers().add(new VoteAnswer("a1", "懂了", true));
        question.getM_answers().add(new VoteAnswer("a2", "没懂", false));
        group.getM_questions().add(question);
        IVoteCallBack cb = registered("voteCallBack");
        cb.onVotePublish(group);
        Rooms.settle();
        assertEquals(View.VISIBLE, visibility(R.id.vote_ly));
        assertTrue(texts(R.id.vote_ly), texts(R.id.vote_ly).contains("今天的课"));

        // Clicks the single-choice icon of the first option found under vote_options_ly. After
        // commit, the count area and the gl_vote_count_good text are expected.
        room.findViewById(R.id.vote_options_ly).findViewById(R.id.vote_answer_single_iv).performClick();
        click(R.id.vote_commit_btn);
        assertEquals(View.VISIBLE, visibility(R.id.vote_bottom_count_ly));
        assertTrue(texts(R.id.vote_ly), texts(R.id.vote_ly).contains(room.getString(R.string.gl_vote_count_good)));
        click(R.id.vote_close_iv);
        assertEquals(View.GONE, visibility(R.id.vote_ly));
    }

    @Test
    public void cardIsAnsweredAndTheResultShowsMyChoice() throws Exception {
        IVoteCallBack cb = registered("voteCallBack");
        // The published card must render exactly three option views. Clicking the second and
        // committing hides the card panel, and the later result publish shows the success text.
        cb.onCardPublish(new Card(7, 2, new int[]{1, 2, 3}));
        Rooms.settle();
        assertEquals(View.VISIBLE, visibility(R.id.card_ly));
        ViewGroup options = room.findViewById(R.id.card_publish_option_ly);
        assertEquals(3, options.getChildCount());
        options.getChildAt(1).performClick();
        click(R.id.card_publish_commit_btn);
        assertEquals(View.GONE, visibility(R.id.card_ly));

        cb.onCardResultPublish(2, 1, new int[]{0, 1, 0}, new int[]{0, 1, 0});
        Rooms.settle();
        assertEquals(View.VISIBLE, visibility(R.id.card_result_publish_ly));
        assertTrue(texts(R.id.card_result_publish_ly), texts(R.id.card_result_publish_ly).contains(room.getString(R.string.gl_card_result_success)));
        click(R.id.card_page_close_iv);
    }

    @Test
    public void askerVideoShowsInTheSmallClassColumnAndLeavesWithTheSlot() {
        UserInfo li = join(2002, "小李");
        // Setting the asker.1 slot to the joined user's id adds one view to multiVideos, and
        // setting it back to 0 removes it. The user must already have joined through join().
        sdk().roomSetData("user.asker.1", li.getId(), null);
        Rooms.settle();
        ViewGroup videos = room.findViewById(R.id.multiVideos);
        assertEquals(1, videos.getChildCount());
        sdk().roomSetData("user.asker.1", 0, null);
        Rooms.settle();
        assertEquals(0, videos.getChildCount());
    }

    @Test
    public void lotteryPanelFollowsTheHost() {
        // Lottery state 1 shows the panel with the in-progress text.
        RTLive.getIns().onLottery((byte) 1, "");
        Rooms.settle();
        assertEquals(View.VISIBLE, visibility(R.id.lottery_ly));
        assertTrue(texts(R.id.lottery_ly), texts(R.id.lottery_ly).contains(room.getString(R.string.gl_lottery_going)));
        click(R.id.lottery_close_iv);
        assertEquals(View.GONE, visibility(R.id.lottery_ly));
    }

    @Test
    public void rollCallIsAnsweredWithTheButton() {
        // A 30 s roll call shows the panel, and the answer button hides it.
        sdk().roomRollcall(30, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, visibility(R.id.rollcall_ly));
        click(R.id.rollcall_poging_roll_btn);
        assertEquals(View.GONE, visibility(R.id.rollcall_ly));
        // An array so the lambda can write to it. The -1 start makes a callback that never fires
        // fail the check, and 1 means the room saved one acknowledgement.
        final int[] acks = {-1};
        sdk().roomSaveRollcallResult((ok, code, desc) -> acks[0] = code);
        Rooms.settle();
        assertEquals(1, acks[0]);
    }
}
