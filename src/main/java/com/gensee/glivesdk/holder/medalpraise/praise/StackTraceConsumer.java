/*
 * Singleton RxJava consumer that dispatches on runtime type. A Throwable has its stack trace
 * printed through PraiseSendHolder, an OnPraiseNotify is posted on the RxBus through PraiseImpl,
 * and anything else is dropped.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.functions.Consumer;

// Shared by the praise notify posting and the countdown error handler
public final class StackTraceConsumer implements Consumer {
   public static final StackTraceConsumer INSTANCE = new StackTraceConsumer();

   private StackTraceConsumer() {
   }

   @Override
   public void accept(Object o) throws Exception {
      if (o instanceof Throwable) {
         PraiseSendHolder.printThrowable((Throwable) o);
      } else if (o instanceof RxEvent.OnPraiseNotify) {
         PraiseImpl.postPraiseNotify((RxEvent.OnPraiseNotify) o);
      }
   }

}
