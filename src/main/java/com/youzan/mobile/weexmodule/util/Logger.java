package com.youzan.mobile.weexmodule.util;

import android.util.Log;

import com.youzan.weex.ZDevTool;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Debug-only logger that prefixes every tag with time, thread and tag.
 */
public class Logger {
    /**
     * Read once when the class loads; later changes to debug mode are ignored.
     */
    private static boolean enabled = ZDevTool.isDebugEnabled();
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own copy.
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
        // Example: tag "Tracker" on main becomes ":Porval:12:03:04.567:(main):Tracker:".
        return String.format(":Porval:%s:(%s):%s:", objects);
    }

    /**
     * All log methods return 0 and skip formatting when logging is disabled.
     */
    public static int error(String tag, String message, Object... args) {
        return isEnabled() ? android.util.Log.e(formatPrefix(tag), formatMessage(message, args)) : 0;
    }

    public static int info(String str, String str2, Object... objArr) {
        if (!isEnabled()) {
            return 0;
        }
        return android.util.Log.i(formatPrefix(str), formatMessage(str2, objArr));
    }

    public static int warn(String str, String str2, Object... objArr) {
        if (!isEnabled()) {
            return 0;
        }
        return android.util.Log.w(formatPrefix(str), formatMessage(str2, objArr));
    }

    private static String formatMessage(String str, Object... objArr) {
        // With no args the message is used as is, so a stray % does not throw.
        if (objArr == null || objArr.length == 0) {
            return str;
        }
        try {
            return String.format(str, objArr);
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder(str);
            for (Object append : objArr) {
                sb.append(", ").append(append);
            }
            sb.append("\n").append(android.util.Log.getStackTraceString(th));
            return sb.toString();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int debug(String string, String msg, Object... obj) {
        if (!isEnabled()) {
            return 0;
        }
        return android.util.Log.d(formatPrefix(string), formatMessage(msg, obj));
    }
}
