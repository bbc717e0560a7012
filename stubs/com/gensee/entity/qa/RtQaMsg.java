// Stand-in for the vendor SDK's RtQaMsg: one question/answer row of the Q&A list.
package com.gensee.entity.qa;

public class RtQaMsg {
    private String questId = "", question = "", questOwnerName = "", answerId = "", answer = "", answerOwner = "";
    private long questOwnerId, questTimgstamp, answerTimestamp, timestamp;

    public String getQuestId() { return questId; }
    public void setQuestId(String questId) { this.questId = questId; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public long getQuestOwnerId() { return questOwnerId; }
    public void setQuestOwnerId(long questOwnerId) { this.questOwnerId = questOwnerId; }
    public String getQuestOwnerName() { return questOwnerName; }
    public void setQuestOwnerName(String questOwnerName) { this.questOwnerName = questOwnerName; }
    public long getQuestTimgstamp() { return questTimgstamp; }
    public void setQuestTimgstamp(long questTimgstamp) { this.questTimgstamp = questTimgstamp; }
    public String getAnswerId() { return answerId; }
    public void setAnswerId(String answerId) { this.answerId = answerId; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public String getAnswerOwner() { return answerOwner; }
    public void setAnswerOwner(String answerOwner) { this.answerOwner = answerOwner; }
    public long getAnswerTimestamp() { return answerTimestamp; }
    public void setAnswerTimestamp(long answerTimestamp) { this.answerTimestamp = answerTimestamp; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
