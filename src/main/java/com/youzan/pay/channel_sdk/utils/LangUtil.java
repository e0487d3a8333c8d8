package com.youzan.pay.channel_sdk.utils;

/**
 * Builds the unchecked exceptions the channel SDK throws: callers write
 * {@code throw LangUtil.newException(...)} so the throw stays visible at the call site.
 */
public class LangUtil {

    public static RuntimeException newException(String message) {
        return new IllegalStateException(message);
    }

    /** The cause kept, with this message in front of the cause's own. */
    public static RuntimeException wrapException(Throwable cause, String message) {
        String causeMessage = cause == null ? null : cause.getMessage();
        return new IllegalStateException(causeMessage == null ? message : message + " " + causeMessage, cause);
    }
}
