/*
 * Passes each Integer value from an RxJava stream to the rollcall holder as a countdown length in
 * seconds and ignores every other value.
 */
package com.gensee.glivesdk.holder.rollcall;

import io.reactivex.functions.Consumer;

public final class RollCallConsumer implements Consumer {
    public final RollcallHolder holder;

    public RollCallConsumer(RollcallHolder holder){
        this.holder = holder;

    }

    @Override
    public void accept(Object t) {
        if(t instanceof Integer){
            int timeout = Integer.valueOf((Integer)t);
            holder.rollCall(timeout);
        }


    }
}
