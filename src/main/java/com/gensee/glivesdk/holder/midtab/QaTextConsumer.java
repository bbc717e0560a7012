/*
 * Unboxes each emitted count and passes it to the holder's updateQAText; a value that is not a
 * Number throws ClassCastException.
 */
package com.gensee.glivesdk.holder.midtab;

import io.reactivex.functions.Consumer;

public final class QaTextConsumer implements Consumer<Object> {
  public final LiveMidTabsHolder holder;

  public QaTextConsumer(LiveMidTabsHolder liveMidTabsHolder) {
    holder = liveMidTabsHolder;
  }

  public void accept(Object o) {
    holder.updateQAText(((Number) o).intValue());
  }
}
