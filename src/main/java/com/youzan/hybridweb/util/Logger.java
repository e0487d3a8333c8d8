/*
 * Wraps android Log so that debug and error output is written only while the private static debug
 * flag is true. The flag keeps its default of false unless it is set. logError delegates to
 * logErrorWithThrowable with a null throwable, so both error paths share one set of checks.
 */
package com.youzan.hybridweb.util;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    private static boolean debugEnabled;

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logDebug(String tag, String msg) {
        if (!isDebugEnabled()) {
            return;
        }
        // Debug lines with a null or empty message are dropped.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        logErrorWithThrowable(tag, msg, null);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (!isDebugEnabled()) {
            return;
        }
        // An empty message is still logged when a throwable is given, because the stack trace
        // carries the useful information.
        if (TextUtils.isEmpty(msg) && tr == null) {
            return;
        }
        Log.e(tag, msg, tr);
    }
}
