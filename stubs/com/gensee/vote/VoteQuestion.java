// Stand-in for the vendor SDK's VoteQuestion: a question ("single", "multi" or "text") of a vote.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestion {
    private final String m_strId;
    private final String m_strText;
    private final String m_strType;
    private final List<VoteAnswer> m_answers = new ArrayList<>();
    private String m_strAnwser = "";
    private long[] m_users = new long[0];

    public VoteQuestion(String id, String text, String type) {
        m_strId = id;
        m_strText = text;
        m_strType = type;
    }

    public String getM_strId() { return m_strId; }
    public String getM_strText() { return m_strText; }
    public String getM_strType() { return m_strType; }
    public List<VoteAnswer> getM_answers() { return m_answers; }
    /** The text typed for a "text" question. */
    public String getM_strAnwser() { return m_strAnwser; }
    public void setM_strAnwser(String answer) { m_strAnwser = answer == null ? "" : answer; }
    /** Ids of the users who answered this question correctly. */
    public long[] getM_users() { return m_users; }
    public void setM_users(long[] users) { m_users = users; }

    public boolean haveAnswer() {
        if ("text".equals(m_strType)) {
            return m_strAnwser.trim().length() > 0;
        }
        for (VoteAnswer a : m_answers) {
            if (a.isM_bChoose()) return true;
        }
        return false;
    }

    /** True when the chosen options are exactly the correct ones (and some option is correct). */
    public boolean isAnsweredCorrectly() {
        boolean anyCorrect = false;
        for (VoteAnswer a : m_answers) {
            anyCorrect |= a.isM_bCorrect();
            if (a.isM_bCorrect() != a.isM_bChoose()) return false;
        }
        return anyCorrect;
    }
}
