// Stand-in for the vendor SDK's VoteAnswer: one option of a vote question.
package com.gensee.vote;

public class VoteAnswer {
    private final String m_strId;
    private final String m_strText;
    private final boolean m_bCorrect;
    private boolean m_bChoose;
    private long[] m_users = new long[0];

    public VoteAnswer(String id, String text, boolean correct) {
        m_strId = id;
        m_strText = text;
        m_bCorrect = correct;
    }

    public String getM_strId() { return m_strId; }
    public String getM_strText() { return m_strText; }
    public boolean isM_bCorrect() { return m_bCorrect; }
    public boolean isM_bChoose() { return m_bChoose; }
    public void setM_bChoose(boolean choose) { m_bChoose = choose; }
    /** Ids of the users who chose this option. */
    public long[] getM_users() { return m_users; }
    public void setM_users(long[] users) { m_users = users; }
}
