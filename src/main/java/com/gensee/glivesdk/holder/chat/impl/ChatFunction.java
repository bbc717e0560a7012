/*
 * Exposes one shared instance through INSTANCE, and the private constructor stops any other
 * instance from being made.
 */
package com.gensee.glivesdk.holder.chat.impl;

import io.reactivex.functions.Function;

public final class ChatFunction implements Function {
    public static final ChatFunction INSTANCE  = new ChatFunction();

    private ChatFunction() {
    }
}
