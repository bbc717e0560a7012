package com.gensee.glivesdk.holder.users;

import io.reactivex.functions.Function;

/**
 * Keeps the UsersHolder it was built with in a public final field.
 */
public final class UsersFunction implements Function {
    public final UsersHolder holder;

    public UsersFunction(UsersHolder holder) {
        this.holder = holder;
    }

}
