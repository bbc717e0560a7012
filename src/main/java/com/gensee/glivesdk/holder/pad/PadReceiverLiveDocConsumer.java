/*
 * An RxJava Consumer that keeps a PadReceiverLiveDocHolder; its accept receives each emitted value
 * and takes no action on it.
 */
package com.gensee.glivesdk.holder.pad;

import io.reactivex.functions.Consumer;

public final class PadReceiverLiveDocConsumer implements Consumer {

    public final PadReceiverLiveDocHolder holder;

    public PadReceiverLiveDocConsumer(PadReceiverLiveDocHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object value) throws Exception {
    }
}
