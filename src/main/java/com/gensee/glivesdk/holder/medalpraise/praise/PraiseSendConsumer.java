/*
 * Routes each item to a PraiseSendHolder method by its runtime type. An enable event refreshes the
 * send button, a Long countdown tick updates the timer text, and an Integer praise count updates
 * the count label. Items of any other type are ignored.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.functions.Consumer;

// Shared by the enable event, countdown tick and praise count subscriptions
public final class PraiseSendConsumer implements Consumer {
   public final PraiseSendHolder holder;

   public PraiseSendConsumer(PraiseSendHolder holder) {
      this.holder = holder;
   }

   @Override
   public void accept(Object o) throws Exception {
      if (o instanceof RxEvent.OnPraiseEnableEvent) {
         holder.onPraiseEnableEvent((RxEvent.OnPraiseEnableEvent) o);
      } else if (o instanceof Long) {
         holder.onCountDownTick((Long) o);
      } else if (o instanceof Integer) {
         holder.showPraiseCount((Integer) o);
      }
   }
}
