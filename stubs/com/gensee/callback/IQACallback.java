// Stand-in for the vendor SDK's IQACallback: Q&A events of the room.
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
    /** state: 0 asked, 1 answered, 2 published or unpublished, 3 cancelled. */
    void onQaQuestion(QaQuestion question, int state);

    void onQaJoinConfirm(int state);

    void onQaSettingUpdate(boolean bAutoDispatch, boolean bAutoPublish, boolean bQaEnable);
}
