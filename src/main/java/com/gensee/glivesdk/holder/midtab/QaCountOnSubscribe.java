/*
 * Emits the event's qaSize once to each subscriber, giving LiveMidTabsHolder a separate source for
 * each event that it can move onto an io thread.
 */
package com.gensee.glivesdk.holder.midtab;

import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class QaCountOnSubscribe implements ObservableOnSubscribe {
  public final RxEvent.OnQaNotifyEvent qaEvent;

  public QaCountOnSubscribe(RxEvent.OnQaNotifyEvent qaNotifyEvent) {
    qaEvent = qaNotifyEvent;
  }

  public void subscribe(ObservableEmitter observableEmitter) {
    observableEmitter.onNext(qaEvent.qaSize);
  }
}
