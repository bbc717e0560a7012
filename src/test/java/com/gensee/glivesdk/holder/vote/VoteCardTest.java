/*
 * Drives a viewer's live room under Robolectric by sending vote and answer-card events straight
 * into the vote callback, which it reads by reflection from the RtSdk that RTLive holds. It then
 * clicks the vote and card panels and checks two things: what the screen shows, and what the SDK's
 * private "conf" object stored in its "votes" and "cardAnswers" maps. Each test opens its own
 * watch-mode room in setUp. Every server event or click is followed by Rooms.settle() before
 * anything is asserted.
 */
package com.gensee.glivesdk.holder.vote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.room.RtSdk;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Votes and answer cards that the host publishes to a viewer's live room.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteCardTest {
    /**
     * The activity of the current test's room, set anew by setUp before every test.
     */
    private LiveAcitivity room;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
    }

    /**
     * Reads a private field of RtSdk from the instance RTLive holds. Any reflection failure is
     * rethrown as an AssertionError, so the test fails at once instead of going on with null.
     */
    private static Object roomField(String name) {
        try {
            Field f = RtSdk.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(RTLive.getIns().getRtSdk());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The vote callback the room delivers to, as a server reaches the client. */
    private static IVoteCallBack server() {
        // Calls made on this object act as if the server sent them, so the room reacts exactly as
        // it does to real events.
        return (IVoteCallBack) roomField("voteCallBack");
    }

    /** A vote: a single choice (B right) and a multiple choice (A and C right). */
    private static VoteGroup vote(String id, boolean force) {
        // The group name is "课堂投票" plus the id, which the tests compare with vote_name_tv.
        // Question ids carry the group id (v3q1 and v4q1, for example), so two groups published in
        // one test never share question ids.
        VoteGroup g = new VoteGroup(id, "课堂投票" + id, force);
        // Answer indexes used by choose(): in question 0, a is 0 and b is 1 (the right one). In
        // question 1, c is 0, d is 1 and e is 2, and c and e are right.
        VoteQuestion single = new VoteQuestion(id + "q1", "一加一", "single");
        single.getM_answers().add(new VoteAnswer("a", "一", false));
        single.getM_answers().add(new VoteAnswer("b", "二", true));
        VoteQuestion multi = new VoteQuestion(id + "q2", "偶数", "multi");
        multi.getM_answers().add(new VoteAnswer("c", "二", true));
        multi.getM_answers().add(new VoteAnswer("d", "三", false));
        multi.getM_answers().add(new VoteAnswer("e", "四", true));
        g.getM_questions().add(single);
        g.getM_questions().add(multi);
        return g;
    }

    /** Taps the choice of the answer in the question, as shown in the vote panel. */
    private void choose(int question, int answer) {
        // vote_options_ly has one child block per question. Inside a block the answer rows start
        // at child 1, so answer 0 is the block's second child.
        ViewGroup block = (ViewGroup) ((ViewGroup) room.findViewById(R.id.vote_options_ly)).getChildAt(question);
        View row = block.getChildAt(answer + 1);
        // A single-choice row shows the single icon. Otherwise the multi icon is clicked, so one
        // helper works for both question types.
        View single = row.findViewById(R.id.vote_answer_single_iv);
        (single.getVisibility() == View.VISIBLE ? single : row.findViewById(R.id.vote_answer_multi_iv)).performClick();
        Rooms.settle();
    }

    private void commitVote() {
        room.findViewById(R.id.vote_commit_btn).performClick();
        Rooms.settle();
    }

    private String shown(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static boolean recorded(String voteId) {
        // Only a commit the SDK accepted adds the group id to the map. A refused commit, or one
        // made after the deadline, leaves it absent.
        return ((Map<String, VoteGroup>) ReflectionHelpers.getField(roomField("conf"), "votes")).containsKey(voteId);
    }

    @Test
    public void publishedVotePopsUpAndSubmittedChoicesAreRecorded() {
        VoteGroup g = vote("v1", false);
        server().onVotePublish(g);
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.vote_ly).getVisibility());
        assertEquals("课堂投票v1", shown(R.id.vote_name_tv));
        List<String> texts = Rooms.texts(room.findViewById(R.id.vote_options_ly));
        // Option text is the letter, a period, two spaces and the answer text. The second answer
        // of the first question is therefore "B.  二".
        assertTrue(texts.toString(), texts.contains("B.  二"));
        // The commit button stays disabled until a choice is made.
        assertFalse(room.findViewById(R.id.vote_commit_btn).isEnabled());

        // Picks b in question 0, then c and e in question 1, which are all the right answers.
        choose(0, 1);
        choose(1, 0);
        choose(1, 2);
        assertTrue(room.findViewById(R.id.vote_commit_btn).isEnabled());
        commitVote();

        assertTrue(recorded("v1"));
        long self = RTLive.getIns().getSelf().getId();
        // The check is made on the same VoteGroup object g that was published. Submitting put the
        // viewer's own id into the m_users of the chosen answer and left the unchosen answer with
        // an empty array.
        assertArrayEquals(new long[]{self}, g.getM_questions().get(0).getM_answers().get(1).getM_users());
        assertArrayEquals(new long[0], g.getM_questions().get(0).getM_answers().get(0).getM_users());
        assertEquals(View.VISIBLE, room.findViewById(R.id.vote_bottom_count_ly).getVisibility());
        // Both questions are answered correctly, which is 2 of 2, so the good-result text shows.
        assertEquals(room.getString(R.string.gl_vote_count_good), shown(R.id.vote_count_tv));
    }

    @Test
    public void forcedVoteWithAnUnansweredQuestionIsRefused() {
        server().onVotePublish(vote("v2", true));
        Rooms.settle();
        // A forced vote shows the force notice and hides the close icon, so the viewer cannot
        // dismiss it without answering.
        assertEquals(View.VISIBLE, room.findViewById(R.id.vote_force_ly).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.vote_close_iv).getVisibility());

        // Only question 0 has a choice. The commit is refused, nothing is recorded, and the first
        // text of the latest dialog is the "answer all" message.
        choose(0, 0);
        commitVote();
        assertFalse(recorded("v2"));
        assertEquals(room.getString(R.string.gl_vote_please_dawan_all),
                Rooms.texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).get(0));

        choose(1, 1);
        commitVote();
        assertTrue(recorded("v2"));
        // one of two questions right: below 60 %
        assertEquals(room.getString(R.string.gl_vote_count_failure), shown(R.id.vote_count_tv));
        // Once the commit is accepted, the close icon becomes visible again.
        assertEquals(View.VISIBLE, room.findViewById(R.id.vote_close_iv).getVisibility());
    }

    @Test
    public void publishedResultShowsCountsAndAfterTheDeadlineNothingIsSubmitted() {
        VoteGroup open = vote("v3", false);
        server().onVotePublish(open);
        VoteGroup result = vote("v4", false);
        // Answer B of the result's first question gets three voters, so the result panel should
        // show the count 3.
        result.getM_questions().get(0).getM_answers().get(1).setM_users(new long[]{1, 2, 3});
        result.setM_bPublishResult(true);
        server().onVotePublishResult(result);
        // The deadline is for v3, which is still open and was not the result that was just
        // published.
        server().onVoteDeadline(open);
        Rooms.settle();

        // the open vote is still in front; its deadline has passed, so a commit only shows the count
        choose(0, 1);
        commitVote();
        // After the deadline nothing is recorded, but the count area still shows.
        assertFalse(recorded("v3"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.vote_bottom_count_ly).getVisibility());

        // closing it brings the published result
        room.findViewById(R.id.vote_close_iv).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.vote_ly).getVisibility());
        assertEquals("课堂投票v4", shown(R.id.vote_name_tv));
        // A published result has no commit area.
        assertEquals(View.GONE, room.findViewById(R.id.vote_bottom_commit_ly).getVisibility());
        List<String> texts = Rooms.texts(room.findViewById(R.id.vote_options_ly));
        assertTrue(texts.toString(), texts.contains("3"));
        assertTrue(texts.toString(), texts.contains("B"));
    }

    @Test
    public void publishedCardIsAnsweredThenItsResultAndEndShow() {
        // The card has id 1, type 2 and four item ids, which give four option views.
        server().onCardPublish(new Card(1, 2, new int[]{1, 2, 3, 4}));
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.card_ly).getVisibility());
        ViewGroup options = room.findViewById(R.id.card_publish_option_ly);
        assertEquals(4, options.getChildCount());
        assertFalse(room.findViewById(R.id.card_publish_commit_btn).isEnabled());
        // Clicks the first and third options. The stored answer {1, 3} shows that the SDK records
        // item ids, not positions.
        options.getChildAt(0).performClick();
        options.getChildAt(2).performClick();
        room.findViewById(R.id.card_publish_commit_btn).performClick();
        Rooms.settle();

        @SuppressWarnings("unchecked")
        Map<Long, int[]> answers = (Map<Long, int[]>) ReflectionHelpers.getField(roomField("conf"), "cardAnswers");
        assertArrayEquals(new int[]{1, 3}, answers.get(RTLive.getIns().getSelf().getId()));
        // Committing hides the card.
        assertEquals(View.GONE, room.findViewById(R.id.card_ly).getVisibility());

        // The result carries id 2 and a total of 5. The total is shown as "共 5 人提交".
        server().onCardResultPublish(2, 5, new int[]{3, 1, 2, 0}, new int[]{1, 0, 1, 0});
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.card_ly).getVisibility());
        assertEquals("共 5 人提交", shown(R.id.card_result_publish_total_tv));
        // "AC" is the committed answer {1, 3} turned into letters: item 1 is A and item 3 is C.
        assertEquals(room.getString(R.string.gl_card_result_publish_my) + " AC", shown(R.id.card_result_publish_my_tv));
        assertEquals(room.getString(R.string.gl_card_result_publish_teach) + " AC", shown(R.id.card_result_publish_teach_tv));
        // The viewer's letters and the teacher's letters are the same, so the success text is
        // expected.
        assertEquals(room.getString(R.string.gl_card_result_success), shown(R.id.card_result_publish_bottom_tv));

        server().onCardEnd();
        Rooms.settle();
        // The end event hides the card layer again.
        assertEquals(View.GONE, room.findViewById(R.id.card_ly).getVisibility());
    }
}
