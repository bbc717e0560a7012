/*
 * RxJava completion action that hands the end of the praise countdown back to its
 * PraiseSendHolder, so the holder can clear the countdown flag and recompute the send button
 * state.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import io.reactivex.functions.Action;

public final class CountDownCompleteAction implements Action {
   public final PraiseSendHolder holder;

   public CountDownCompleteAction(PraiseSendHolder holder) {
      this.holder = holder;
   }

   @Override
   public void run() throws Exception {
      holder.onCountDownComplete();
   }

}
