// Stand-in for the vendor SDK's QAMsg: one question/answer row of a recording's history.
package com.gensee.entity;

public class QAMsg {
    private final String questId, question, questOwnerName, answerId, answer, answerOwner;
    private final long questOwnerId, questTimgstamp, answerTimestamp;

    public QAMsg(String questId, String question, long questOwnerId, String questOwnerName, long questTimgstamp,
                 String answerId, String answer, String answerOwner, long answerTimestamp) {
        this.questId = questId;
        this.question = question;
        this.questOwnerId = questOwnerId;
        this.questOwnerName = questOwnerName;
        this.questTimgstamp = questTimgstamp;
        this.answerId = answerId;
        this.answer = answer;
        this.answerOwner = answerOwner;
        this.answerTimestamp = answerTimestamp;
    }

    public String getQuestId() { return questId; }
    public String getQuestion() { return question; }
    public long getQuestOwnerId() { return questOwnerId; }
    public String getQuestOwnerName() { return questOwnerName; }
    public long getQuestTimgstamp() { return questTimgstamp; }
    public String getAnswerId() { return answerId; }
    public String getAnswer() { return answer; }
    public String getAnswerOwner() { return answerOwner; }
    public long getAnswerTimestamp() { return answerTimestamp; }
}
