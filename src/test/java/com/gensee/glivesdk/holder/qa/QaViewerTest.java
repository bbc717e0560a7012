/*
 * Opens a viewer's room on the Q&A tab and checks asking, incoming questions and answers, the "my
 * questions" filter, the closed state and paging. ask types into the shared chat input and taps
 * send. Server traffic is played by calling the SDK's private qaCallBack directly. questions and
 * countQuestions read the SDK's conf.questions map, so the tests can check whether a question was
 * actually stored rather than only shown. listed reads the adapter, not the views, so questions
 * scrolled out of view still count.
 */
package com.gensee.glivesdk.holder.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gensee.callback.IQACallback;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.xlistview.XListView;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A viewer's questions and answers in the live room's Q&A tab.
 */
@RunWith(RobolectricTestRunner.class)
public class QaViewerTest {
    private LiveAcitivity room;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        room.findViewById(R.id.lyTab3).performClick();
        Rooms.settle();
    }

    /**
     * Empty text goes through the same path, and emptyQuestionIsNotSent relies on that.
     */
    private void ask(String text) {
        ((EditText) room.findViewById(R.id.chat_content_edt)).setText(text);
        room.findViewById(R.id.chat_send_tv).performClick();
        Rooms.settle();
    }

    /** The questions the Q&A list holds, shown or scrolled off. */
    private List<String> listed() {
        ListView list = room.findViewById(R.id.qa_ly).findViewById(R.id.chat_lv);
        List<String> questions = new ArrayList<>();
        // Only RtQaMsg items are kept; any other adapter item is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RtQaMsg) {
                questions.add(((RtQaMsg) item).getQuestion());
            }
        }
        return questions;
    }

    private List<String> qaTexts() {
        return Rooms.texts(room.findViewById(R.id.qa_ly));
    }

    /** The Q&A callback the room delivers to, as a server reaches the client. */
    private static IQACallback qaCallback() {
        try {
            // A reflection failure becomes an AssertionError, so the test fails instead of running
            // on with a null callback.
            Field f = RtSdk.class.getDeclaredField("qaCallBack");
            f.setAccessible(true);
            return (IQACallback) f.get(RTLive.getIns().getRtSdk());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The room's record of the question with the given text. */
    private static QaQuestion question(String text) {
        // A linear scan by content that returns the first match, or null when no stored question
        // has that text.
        for (QaQuestion q : questions().values()) {
            if (q.getStrQuestionContent().equals(text)) {
                return q;
            }
        }
        return null;
    }

    @Test
    public void askedQuestionShowsInListAndMineAndGetsTheHostsAnswer() {
        ask("什么时候下课");
        assertTrue(qaTexts().toString(), qaTexts().contains("什么时候下课"));

        // another user's published question, and the host's answer to ours, as the server sends them
        QaQuestion other = new QaQuestion("q-other", "作业在哪里", 42, "同学", System.currentTimeMillis());
        other.setbPublished(true);
        // Another user's question arrives with 2 as the second argument, and the update of our own
        // question below uses 1.
        qaCallback().onQaQuestion(other, 2);
        QaQuestion mine = question("什么时候下课").copy();
        mine.addAnswer(new QaAnswer("a1", "十点下课", 7, "老师", System.currentTimeMillis()));
        mine.setbPublished(true);
        qaCallback().onQaQuestion(mine, 1);
        Rooms.settle();
        List<String> listed = listed();
        assertTrue(listed.toString(), listed.contains("作业在哪里"));
        assertTrue(qaTexts().toString(), qaTexts().toString().contains("十点下课"));

        // chat_bottom_self_iv switches to the viewer's own questions. That list must hold the
        // answer to ours and leave out the other user's question.
        room.findViewById(R.id.chat_bottom_self_iv).performClick();
        Rooms.settle();
        List<String> my = Rooms.texts(room.findViewById(R.id.public_qa_my_ly));
        assertTrue(my.toString(), my.toString().contains("十点下课"));
        assertFalse(my.toString(), my.contains("作业在哪里"));
    }

    @Test
    public void qaTabAfterTheChatTabShowsOnlyTheQuestions() {
        room.findViewById(R.id.lyTab2).performClick();
        // Both tabs are clicked before a single settle, so only the final tab's layout should win.
        room.findViewById(R.id.lyTab3).performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.qa_ly).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.public_chat_ly).getVisibility());
    }

    @Test
    public void emptyQuestionIsNotSent() {
        int before = countQuestions();
        // The stored count is compared before and after, so an empty question must leave
        // conf.questions unchanged.
        ask("");
        assertEquals(before, countQuestions());
    }

    private static int countQuestions() {
        return questions().size();
    }

    /** The questions the room holds. */
    private static java.util.Map<String, QaQuestion> questions() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "conf"), "questions");
    }

    @Test
    public void qaClosedByTheHostShowsAndSendsNothing() {
        // With the third argument false, the input is hidden, the tip reads gl_chat_unenable and
        // send is disabled. Setting it to true at the end brings the input back.
        RTLive.getIns().getRtSdk().qaSetState(false, false, false, null);
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.chat_content_edt).getVisibility());
        assertEquals(room.getString(R.string.gl_chat_unenable), ((android.widget.TextView) room.findViewById(R.id.chat_tip_tv)).getText().toString());
        assertFalse(room.findViewById(R.id.chat_send_tv).isEnabled());
        int before = countQuestions();
        // ask still runs here, but nothing may be stored while Q&A is closed.
        ask("还能问吗");
        assertEquals(before, countQuestions());

        RTLive.getIns().getRtSdk().qaSetState(false, false, true, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_content_edt).getVisibility());
    }

    /** The list's pull listener, as a finger pulling the list down (refresh) or up (load more) reaches it. */
    private XListView.IXListViewListener pull() {
        try {
            // listener is a private field of XListView, read by reflection so onRefresh and
            // onLoadMore can be called the way a pull gesture would.
            Field f = XListView.class.getDeclaredField("listener");
            f.setAccessible(true);
            return (XListView.IXListViewListener) f.get(room.findViewById(R.id.qa_ly).findViewById(R.id.chat_lv));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listPagesBackToOlderQuestionsAndLoadsTheNewerOnesAgain() {
        // Feeds 260 published questions. The list then holds question 259 but not question 10, so
        // it keeps only a window of the newest.
        for (int i = 0; i < 260; i++) {
            QaQuestion q = new QaQuestion("q" + i, "问题" + i, 42, "同学", System.currentTimeMillis());
            q.setbPublished(true);
            qaCallback().onQaQuestion(q, 2);
        }
        Rooms.settle();
        assertTrue(listed().contains("问题259"));
        assertFalse(listed().contains("问题10"));

        // Two refresh pulls page back far enough to show question 0 and drop question 259.
        pull().onRefresh();
        Rooms.settle();
        pull().onRefresh();
        Rooms.settle();
        assertTrue(listed().toString(), listed().contains("问题0"));
        assertFalse(listed().contains("问题259"));

        // Two load-more pulls return to the newest window, showing question 259 again without
        // question 0.
        pull().onLoadMore();
        Rooms.settle();
        pull().onLoadMore();
        Rooms.settle();
        assertTrue(listed().toString(), listed().contains("问题259"));
        assertFalse(listed().contains("问题0"));
    }
}
