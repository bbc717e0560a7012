/*
 * An RxJava consumer tied to a MedalListHolder whose accept does nothing, so every item it
 * receives is dropped.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import io.reactivex.functions.Consumer;

public final class MedalListConsumer implements Consumer {
   public final MedalListHolder holder;

   public MedalListConsumer(MedalListHolder holder) {
      this.holder = holder;
   }

   @Override
   public void accept(Object o) throws Exception {
   }
}
