/*
 * Keeps an ordered, synchronized Vector of questions fed by Q&A callbacks. A known question is
 * replaced in place and a new one is appended, and then the whole live list is handed to the
 * OnRefreshMsgListener. It also notifies the inherited bottom listener when answers arrive on the
 * local user's own questions.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.List;
import java.util.Vector;

public class QaPublishImpl extends QaImpl {
    private static final String TAG = "QaPublishImpl";
    public List<QaQuestion> qaQuestions = new Vector<>();
    private OnRefreshMsgListener onRefreshMsgListener;

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int state) {
        GenseeLog.i(TAG, "onQaQuestion state:" + state + " time = " + qaQuestion.getDwQuestionTime());
        // Only states 0 to 3 are handled, and nothing happens until the local user is known.
        if (state == 1 || state == 2 || state == 0 || state == 3) {
            UserInfo userInfo = RTLive.getIns().getSelf();
            if (userInfo == null) return;
            int index = qaQuestions.indexOf(qaQuestion);
            if (index == -1) {
                qaQuestions.add(qaQuestion);
            } else {
                // Inserting and then removing keeps the position: [A,B,C] updated with B' becomes
                // [A,B',B,C] and then [A,B',C]. indexOf relies on QaQuestion equality to find the
                // match.
                qaQuestions.add(index, qaQuestion);
                qaQuestions.remove(index + 1);
            }
            if (onRefreshMsgListener != null) {
                onRefreshMsgListener.onRefreshMsg(qaQuestions);
            }
            // onQaReplaySelf fires once for each non-null answer on every update, so a question
            // with three answers produces three calls each time it changes.
            for (QaAnswer qaAnswer : qaQuestion.getQaAnswerList()) {
                if (qaAnswer == null) continue;
                if (userInfo != null && userInfo.getId() == qaQuestion.getLlQuestionOwnerId() && onQaMsgBottomListener != null && qaAnswer != null) {
                    onQaMsgBottomListener.onQaReplaySelf(qaAnswer.getStrAnswerOwnerName());
                }
            }
        }
    }

    public interface OnRefreshMsgListener {
        void onRefreshMsg(List<QaQuestion> qaQuestions);
    }

    public void setOnRefreshMsgListener(OnRefreshMsgListener onRefreshMsgListener) {
        this.onRefreshMsgListener = onRefreshMsgListener;
    }
}
