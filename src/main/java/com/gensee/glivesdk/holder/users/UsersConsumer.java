/*
 * Receives each user list emitted downstream and hands it to UsersHolder.onUserListChanged. The
 * unchecked cast assumes every emitted value is a List of UserInfo.
 */
package com.gensee.glivesdk.holder.users;

import com.gensee.routine.UserInfo;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class UsersConsumer implements Consumer {
    public final UsersHolder holder;

    public UsersConsumer(UsersHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object value) {
        holder.onUserListChanged((List<UserInfo>) value);
    }
}
