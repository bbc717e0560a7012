package com.gensee.glivesdk.holder.users;

import io.reactivex.functions.Consumer;

/**
 * Keeps the UsersHolder it was built with in a public final field.
 */
public final class UsersConsumer implements Consumer {
    public final UsersHolder holder;

    public UsersConsumer(UsersHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object value) {
    }
}
