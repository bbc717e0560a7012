/*
 * Relays each medal-enable event from the RxBus subscription to
 * SmallClassVideosHolder.onMedalEnable, which re-applies medal visibility to every shown tile.
 */
package com.gensee.glivesdk.holder.smallclass;

import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.functions.Consumer;

public final class MedalEnableConsumer implements Consumer<RxEvent.OnMedalEnable> {

    public final SmallClassVideosHolder holder;

    public MedalEnableConsumer(SmallClassVideosHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(RxEvent.OnMedalEnable event) throws Exception {
        holder.onMedalEnable(event);
    }
}
