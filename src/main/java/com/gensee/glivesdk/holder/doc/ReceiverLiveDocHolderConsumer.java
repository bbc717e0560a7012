/*
 * Wraps a ReceiverLiveDocHolder as an RxJava Consumer whose accept ignores every value it
 * receives.
 */
package com.gensee.glivesdk.holder.doc;

import io.reactivex.functions.Consumer;

public final class ReceiverLiveDocHolderConsumer implements Consumer {
    public final ReceiverLiveDocHolder holder;

    public ReceiverLiveDocHolderConsumer(ReceiverLiveDocHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object t) {

    }
}
