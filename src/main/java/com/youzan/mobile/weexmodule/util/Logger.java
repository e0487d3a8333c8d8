/*
 * Debug-only logging wrapper over android.util.Log. Each level method first checks the enabled
 * flag and returns 0 without logging when it is off. Otherwise it builds a tag from the time,
 * thread name and caller's tag, formats the message with its arguments, and returns
 * android.util.Log's result.
 */
package com.youzan.mobile.weexmodule.util;

import android.util.Log;

import com.youzan.weex.ZDevTool;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Logger {
    /**
     * Read once when the class loads, so later changes to the debug setting are not seen.
     */
    private static boolean enabled = ZDevTool.isDebugEnabled();
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss.SSS");
        }
    };
    private static long lastLogTime = 0;

    private static String formatPrefix(String tag) {
        Object[] objects = new Object[3];
        objects[0] = dateFormat.get().format(new Date(System.currentTimeMillis()));
        objects[1] = Thread.currentThread().getName();
        objects[2] = tag;
        // Example: tag "Tracker" on thread main at 09:05:01.042 gives
        // ":Porval:09:05:01.042:(main):Tracker:".
        return String.format(":Porval:%s:(%s):%s:", objects);
    }

    public static int error(String tag, String message, Object... args) {
        return isEnabled() ? android.util.Log.e(formatPrefix(tag), formatMessage(message, args)) : 0;
    }

    public static int info(String tag, String message, Object... args) {
        if (!isEnabled()) {
            return 0;
        }
        return android.util.Log.i(formatPrefix(tag), formatMessage(message, args));
    }

    public static int warn(String tag, String message, Object... args) {
        if (!isEnabled()) {
            return 0;
        }
        return android.util.Log.w(formatPrefix(tag), formatMessage(message, args));
    }

    private static String formatMessage(String message, Object... args) {
        // Without arguments the message is used as is, so a literal % in it is never treated as a
        // format specifier.
        if (args == null || args.length == 0) {
            return message;
        }
        // If formatting throws, e.g. "count %d" with argument "x", the result is the raw message
        // plus ", x" and then the exception's stack trace on a new line.
        try {
            return String.format(message, args);
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder(message);
            for (Object arg : args) {
                sb.append(", ").append(arg);
            }
            sb.append("\n").append(android.util.Log.getStackTraceString(th));
            return sb.toString();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int debug(String tag, String message, Object... args) {
        if (!isEnabled()) {
            return 0;
        }
        return android.util.Log.d(formatPrefix(tag), formatMessage(message, args));
    }
}
