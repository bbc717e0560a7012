/*
 * RxJava consumer for the praise-total subscription: it casts each bus item to OnPraiseTotalEvent
 * and passes it to its PraiseEffectHolder, so any other item type would throw ClassCastException.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.functions.Consumer;

public final class PraiseEffectConsumer implements Consumer {
   public final PraiseEffectHolder holder;

   public PraiseEffectConsumer(PraiseEffectHolder holder) {
      this.holder = holder;
   }

   @Override
   public void accept(Object o) throws Exception {
      holder.handlePraiseTotalEvent((RxEvent.OnPraiseTotalEvent) o);
   }
}
