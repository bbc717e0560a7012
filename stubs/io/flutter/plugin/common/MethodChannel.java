// Stand-in for Flutter's MethodChannel: method calls on a named channel of a BinaryMessenger.
// A reply is a list: ["success", value], ["error", code, message, details] or ["notImplemented"].
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            try {
                handle(handler, (MethodCall) message, reply);
            } catch (RuntimeException e) {
                // As Flutter's channel does, a handler's exception is the call's error reply.
                reply.reply(Arrays.asList("error", "error", e.getMessage(), null));
            }
        });
    }

    private static void handle(MethodCallHandler handler, MethodCall call, BinaryMessenger.BinaryReply reply) {
        handler.onMethodCall(call, new Result() {
            @Override
            public void success(Object result) {
                reply.reply(Arrays.asList("success", result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.reply(Arrays.asList("error", errorCode, errorMessage, errorDetails));
            }

            @Override
            public void notImplemented() {
                reply.reply(Collections.singletonList("notImplemented"));
            }
        });
    }
}
