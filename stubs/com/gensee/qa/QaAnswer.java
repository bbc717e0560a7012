// Stand-in for the vendor SDK's QaAnswer: one answer to a question.
package com.gensee.qa;

public class QaAnswer {
    private final String strAnswerId;
    private final String strAnswerContent;
    private final long llAnswerOwnerId;
    private final String strAnswerOwnerName;
    private final long dwAnswerTime;

    public QaAnswer(String id, String content, long ownerId, String ownerName, long time) {
        strAnswerId = id;
        strAnswerContent = content;
        llAnswerOwnerId = ownerId;
        strAnswerOwnerName = ownerName;
        dwAnswerTime = time;
    }

    public String getStrAnswerId() { return strAnswerId; }
    public String getStrAnswerContent() { return strAnswerContent; }
    public long getLlAnswerOwnerId() { return llAnswerOwnerId; }
    public String getStrAnswerOwnerName() { return strAnswerOwnerName; }
    public long getDwAnswerTime() { return dwAnswerTime; }
}
