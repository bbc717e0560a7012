/*
 * RxJava consumer for the batching timer: it receives the timer's single Long tick and makes its
 * PraiseImpl flush the collected praise notifications.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import io.reactivex.functions.Consumer;

public final class PraiseNotifyTimerConsumer implements Consumer {
   public final PraiseImpl praiseImpl;

   public PraiseNotifyTimerConsumer(PraiseImpl praiseImpl) {
      this.praiseImpl = praiseImpl;
   }

   @Override
   public void accept(Object o) throws Exception {
      praiseImpl.onPraiseNotifyTimer((Long) o);
   }

}
