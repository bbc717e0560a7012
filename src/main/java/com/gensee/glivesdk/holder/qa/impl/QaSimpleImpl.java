/*
 * Pushes the locally stored auto-publish choice to the server once after the host joins Q&A. A
 * confirmed join arms a one-shot flag, and the next settings update consumes it.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.callback.IQACallback;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.qa.QaQuestion;
import com.gensee.utils.GenseeLog;

public class QaSimpleImpl implements IQACallback {
    private boolean bQaUpdateSetting = false;

    /**
     * Questions are ignored by this callback.
     */
    @Override
    public void onQaQuestion(final QaQuestion qaQuestion, int state) {

    }


    @Override
    public void onQaJoinConfirm(final int state) {
        // State 1 arms the flag only when RTLive reports isInitHostJoin.
        if (state == 1 && RTLive.getIns().isInitHostJoin()) {
            bQaUpdateSetting = true;
        }
    }

    @Override
    public void onQaSettingUpdate(boolean isAutoDispatchQuestion, boolean isAutoPublishQuestion, boolean isQAEnable) {
        if (bQaUpdateSetting) {
            boolean bTrue = GLiveSharePreferences.getIns().getBoolean("KEY_QA_AUTO_PUBLISH");
            GenseeLog.d("qaSetState" + " isAutoDispatchQuestion = " + isAutoDispatchQuestion + " isAutoPublishQuestion = " + isAutoPublishQuestion + " bTrue = " + bTrue + " isQAEnable = " + isQAEnable);
            // Only a mismatch triggers qaSetState, which keeps the dispatch and enable values and
            // replaces auto-publish with the stored one; the flag is cleared either way.
            if (isAutoPublishQuestion != bTrue)
                RTLive.getIns().qaSetState(isAutoDispatchQuestion,bTrue,isQAEnable);
            bQaUpdateSetting = false;

        }
    }
}
