/*
 * Opens the host's room, joins one attendee and switches to the Q&A tab, then plays the attendee's
 * questions through the SDK and the host's answers through the UI. inRoom reads the SDK's
 * conf.questions map to check what the room itself has stored, apart from what is on screen.
 * Publishing toggles between publish and cancel, and the second tap must come more than 300 ms
 * after the first. The forbid and allow items in the More menu decide whether new questions reach
 * the list. tearDown leaves the room after each test.
 */
package com.gensee.glivesdk.holder.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HostRoom;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * The host's Q&A tab in the video and document room: questions arrive, are answered, published or
 * hidden, and questions are allowed or forbidden.
 */
@RunWith(RobolectricTestRunner.class)
public class QaHostTest {
    /**
     * The user id of the joined attendee, and the asker for every question.
     */
    private static final long ASKER = 42;
    private LiveAcitivity room;

    @Before
    public void setUp() {
        room = HostRoom.open();
        // The attendee joins before the Q&A tab opens, so questions from this id can be
        // attributed.
        RTLive.getIns().getRtSdk().userJoin(new UserInfo(ASKER, "学员", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE, 0));
        room.findViewById(R.id.lyTab3).performClick();
        Rooms.settle();
    }

    @After
    public void tearDown() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    private List<String> qaTexts() {
        return Rooms.texts(room.findViewById(R.id.qa_ly));
    }

    /** The room's record of the question, as the asker's client gets it. */
    @SuppressWarnings("unchecked")
    private static QaQuestion inRoom(String id) {
        // conf.questions is keyed by the question id that qaQuestionBy returns; get gives null for
        // an unknown id.
        return ((Map<String, QaQuestion>) ReflectionHelpers.getField(ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "conf"), "questions")).get(id);
    }

    @Test
    public void hostAnswersPublishesAndHidesAQuestion() throws InterruptedException {
        String id = RTLive.getIns().getRtSdk().qaQuestionBy(ASKER, "作业在哪里");
        Rooms.settle();
        assertTrue(qaTexts().toString(), qaTexts().contains("作业在哪里"));

        View qa = room.findViewById(R.id.qa_ly);
        // The reply button only selects the question. The answer text then goes through the shared
        // chat input and send button.
        qa.findViewById(R.id.btnReplyQ).performClick();
        ((EditText) room.findViewById(R.id.chat_content_edt)).setText("在群里");
        room.findViewById(R.id.chat_send_tv).performClick();
        Rooms.settle();
        assertTrue(qaTexts().toString(), qaTexts().contains("在群里"));
        assertEquals("在群里", inRoom(id).getLatestAnswer().getStrAnswerContent());
        // An answer alone does not publish the question.
        assertFalse(inRoom(id).isbPublished());

        TextView publish = qa.findViewById(R.id.btnPublishQ);
        assertEquals(room.getString(R.string.gl_qa_publish_q), publish.getText().toString());
        publish.performClick();
        Rooms.settle();
        assertTrue(inRoom(id).isbPublished());
        // The button is looked up again after the click so the checks read the view the list now
        // holds.
        publish = qa.findViewById(R.id.btnPublishQ);
        assertEquals(room.getString(R.string.gl_qa_cancel_q), publish.getText().toString());
        // a tap within 300 ms of the last is ignored; the host taps again after a pause
        Thread.sleep(400);
        // 400 ms is past the 300 ms window, so this tap counts and cancels the publish.
        publish.performClick();
        Rooms.settle();
        assertFalse(inRoom(id).isbPublished());
        assertEquals(room.getString(R.string.gl_qa_publish_q), ((TextView) qa.findViewById(R.id.btnPublishQ)).getText().toString());
    }

    @Test
    public void forbiddenQuestionsDoNotArriveUntilAllowedAgain() {
        // While forbidden, a question sent by the attendee must not appear in the list.
        HostRoom.more(room, R.string.gl_more_qa_forbid);
        RTLive.getIns().getRtSdk().qaQuestionBy(ASKER, "还能问吗");
        Rooms.settle();
        assertFalse(qaTexts().toString(), qaTexts().contains("还能问吗"));

        HostRoom.more(room, R.string.gl_more_qa_allow);
        RTLive.getIns().getRtSdk().qaQuestionBy(ASKER, "现在呢");
        Rooms.settle();
        assertTrue(qaTexts().toString(), qaTexts().contains("现在呢"));
    }
}
