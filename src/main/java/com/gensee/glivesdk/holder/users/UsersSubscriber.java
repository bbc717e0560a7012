/*
 * On each subscription, passes the emitter to UsersHolder.loadSortedUserList, so that method
 * supplies everything the resulting stream emits.
 */
package com.gensee.glivesdk.holder.users;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class UsersSubscriber implements ObservableOnSubscribe {
    public final UsersHolder holder;

    public UsersSubscriber(UsersHolder holder) {
        this.holder = holder;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        holder.loadSortedUserList(emitter);
    }
}
