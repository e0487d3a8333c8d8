/*
 * Writes Android info and error log lines whose tag carries the time of day, the calling thread's
 * name and the caller's tag. logInfo formats the message through formatArgs, and logError turns a
 * Throwable into its stack trace text. Both build the tag with formatWithTimestamp. When isEnabled
 * reports false, both skip logging and return 0.
 */
package com.youzan.hotpatch.log;

import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Logger {
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return  new SimpleDateFormat("HH:mm:ss.SSS");
                }
            };

    /**
     * Example: tag "Patch" on thread "main" at 10:05:03.120 gives
     * ":Porval:10:05:03.120:(main):Patch:".
     */
    private static String formatWithTimestamp(String tag) {
        return String.format(":Porval:%s:(%s):%s:", dateFormat.get().format(new Date(System.currentTimeMillis())),
                Thread.currentThread().getName(), tag);
    }

    private static String formatArgs(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }

        // If the format string and the arguments don't match, the message is still logged. For
        // example, "id=%d" with "x" becomes "id=%d, x", followed by a newline and the exception's
        // stack trace.
        try {
            return String.format(msg, args);
        } catch (Throwable t) {
            final StringBuilder sb = new StringBuilder(msg);
            for (int i = 0, N = args.length; i < N; i++) {
                sb.append(", " + args[i]);
            }
            sb.append("\n" + Log.getStackTraceString(t));
            return sb.toString();
        }
    }
    private static boolean enabled = true;
    public static  boolean isEnabled() {
        return enabled;
    }
    public static int logInfo(String tag, String format, Object... args)  {
        if (isEnabled()) {
            return Log.i( formatWithTimestamp(tag), formatArgs(format, args));
        }
        return 0;
    }
    public static int logError(String tag, Throwable tr) {
        if (isEnabled()) {
            return Log.e( formatWithTimestamp(tag), Log.getStackTraceString(tr));
        }
        return 0;
    }
}
