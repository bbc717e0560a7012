// Stand-in for the vendor SDK's AbstractQaImpl: hands Q&A messages to the Q&A queue.
package com.gensee.holder.qa.impl;

import com.gensee.entity.qa.RtQaMsg;

public abstract class AbstractQaImpl {

    protected void addMsg(RtQaMsg msg) {
        QaMsgQueue.getIns().addMsg(msg);
    }

    public void release() {
        QaMsgQueue.getIns().release();
    }
}
