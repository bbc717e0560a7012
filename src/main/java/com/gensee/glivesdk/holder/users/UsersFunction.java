/*
 * Turns each user-notify event into whatever UsersHolder.createUserListObservable returns. Any
 * other input type fails the cast with ClassCastException.
 */
package com.gensee.glivesdk.holder.users;

import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.functions.Function;

public final class UsersFunction implements Function {
    public final UsersHolder holder;

    public UsersFunction(UsersHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object apply(Object value) {
        return holder.createUserListObservable((RxEvent.OnUserNotifyEvent) value);
    }
}
