package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.adapter.AbstractAdapter;

/**
 * 问答列表 adapter 的基类，行视图通过 onQaAdapterListener 向所属 holder 取展开状态、语音回复状态和列表宽度。
 */
public abstract class BaseQaAdapter extends AbstractAdapter {

    protected OnQaAdapterListener onQaAdapterListener;

    public interface OnQaAdapterListener {
        boolean isAnswerExpand(String answerId);

        void setAnswerExpand(String answerId, boolean isExpand);

        int getLvWidth();

        byte getVoiceReplyVlaue(String questionId);

        /**
         * A row at position grew by height (an answer was expanded).
         */
        void notifyView(int position, int height);
    }

    public void setOnQaAdapterListener(OnQaAdapterListener onQaAdapterListener) {
        this.onQaAdapterListener = onQaAdapterListener;
    }
}
