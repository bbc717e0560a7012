/*
 * Adapts a MultiVideosHolder into an RxJava Consumer and keeps the holder in a public final field;
 * accept leaves each emitted item untouched.
 */
package com.gensee.glivesdk.holder.smallclass.videodoc;

import io.reactivex.functions.Consumer;

public final class MultiVideosHolderConsumer implements Consumer<Object> {

    public final MultiVideosHolder holder;

    public MultiVideosHolderConsumer(MultiVideosHolder multiVideosHolder) {
        holder = multiVideosHolder;
    }

    @Override
    public void accept(Object o) throws Exception {

    }
}
