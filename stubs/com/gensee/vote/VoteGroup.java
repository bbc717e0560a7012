// Stand-in for the vendor SDK's VoteGroup: a vote (questionnaire) published in the room.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteGroup {
    private final String m_strId;
    private final String m_strText;
    private final boolean m_bForce;
    private final List<VoteQuestion> m_questions = new ArrayList<>();
    private boolean m_bDeadline;
    private boolean m_bPublishResult;

    public VoteGroup(String id, String text, boolean force) {
        m_strId = id;
        m_strText = text;
        m_bForce = force;
    }

    public String getM_strId() { return m_strId; }
    public String getM_strText() { return m_strText; }
    public boolean isM_bForce() { return m_bForce; }
    public List<VoteQuestion> getM_questions() { return m_questions; }
    public boolean isM_bDeadline() { return m_bDeadline; }
    public boolean isM_bPublishResult() { return m_bPublishResult; }
    public void setM_bPublishResult(boolean publish) { m_bPublishResult = publish; }

    public boolean haveAnswer() {
        for (VoteQuestion q : m_questions) {
            if (q.haveAnswer()) return true;
        }
        return false;
    }
}
