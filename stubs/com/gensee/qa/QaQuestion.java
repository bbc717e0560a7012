// Stand-in for the vendor SDK's QaQuestion: a question with its answers and reply flags.
package com.gensee.qa;

import java.util.ArrayList;
import java.util.List;

public class QaQuestion {
    /** Bits of getTaggedAudio(): answered by voice, now answering by voice. */
    public static final byte AUDIO_REPLIED = 2;
    public static final byte AUDIO_REPLYING = 4;

    private final String strQuestionId;
    private final String strQuestionContent;
    private final long llQuestionOwnerId;
    private final String strQuestionOwnerName;
    private final long dwQuestionTime;
    private final List<QaAnswer> answers = new ArrayList<>();
    private boolean bPublished;
    private byte taggedAudio;

    public QaQuestion(String id, String content, long ownerId, String ownerName, long time) {
        strQuestionId = id;
        strQuestionContent = content;
        llQuestionOwnerId = ownerId;
        strQuestionOwnerName = ownerName;
        dwQuestionTime = time;
    }

    /** A snapshot for a callback, so later changes of the room's record are not seen. */
    public synchronized QaQuestion copy() {
        QaQuestion q = new QaQuestion(strQuestionId, strQuestionContent, llQuestionOwnerId, strQuestionOwnerName, dwQuestionTime);
        q.answers.addAll(answers);
        q.bPublished = bPublished;
        q.taggedAudio = taggedAudio;
        return q;
    }

    /** The same question (by id), whichever snapshot of it. */
    @Override
    public boolean equals(Object o) {
        return o instanceof QaQuestion && strQuestionId.equals(((QaQuestion) o).strQuestionId);
    }

    @Override
    public int hashCode() {
        return strQuestionId.hashCode();
    }

    public String getStrQuestionId() { return strQuestionId; }
    public String getStrQuestionContent() { return strQuestionContent; }
    public long getLlQuestionOwnerId() { return llQuestionOwnerId; }
    public String getStrQuestionOwnerName() { return strQuestionOwnerName; }
    public long getDwQuestionTime() { return dwQuestionTime; }
    public List<QaAnswer> getQaAnswerList() { return answers; }

    public QaAnswer getLatestAnswer() {
        return answers.isEmpty() ? new QaAnswer("", "", 0, "", 0) : answers.get(answers.size() - 1);
    }

    public synchronized void addAnswer(QaAnswer answer) { answers.add(answer); }
    public boolean isbPublished() { return bPublished; }
    public void setbPublished(boolean published) { bPublished = published; }
    public byte getTaggedAudio() { return taggedAudio; }
    public boolean isRepliedByVoice() { return (taggedAudio & AUDIO_REPLIED) == AUDIO_REPLIED; }
    public boolean isNowReplyingByVoice() { return (taggedAudio & AUDIO_REPLYING) == AUDIO_REPLYING; }
}
