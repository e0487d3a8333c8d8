// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the engine's log, written to logcat and passed
// to the log watcher the app sets.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static final String WEEX_TAG = "weex";

    public interface LogWatcher {
        void onLog(String level, String tag, String msg);
    }

    public interface JsLogWatcher {
        void onJsLog(int level, String log);
    }

    private static volatile LogWatcher sLogWatcher;
    private static volatile JsLogWatcher sJsLogWatcher;

    public static void setLogWatcher(LogWatcher watcher) {
        sLogWatcher = watcher;
    }

    /**
     * This stub stores the JS watcher but never calls it.
     */
    public static void setJsLogWatcher(JsLogWatcher watcher) {
        sJsLogWatcher = watcher;
    }

    /**
     * This stub prints every level to logcat in any build; Weex filters its output by log level
     * and debug mode.
     */
    private static void log(int priority, String level, String tag, String msg) {
        Log.println(priority, tag == null ? WEEX_TAG : tag, String.valueOf(msg));
        LogWatcher watcher = sLogWatcher;
        if (watcher != null) {
            watcher.onLog(level, tag, msg);
        }
    }

    public static void d(String msg) {
        d(WEEX_TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, "debug", tag, msg);
    }

    public static void i(String msg) {
        i(WEEX_TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, "info", tag, msg);
    }

    public static void w(String msg) {
        w(WEEX_TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, "warn", tag, msg);
    }

    public static void e(String msg) {
        e(WEEX_TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, "error", tag, msg);
    }

    public static void e(String tag, Throwable t) {
        log(Log.ERROR, "error", tag, Log.getStackTraceString(t));
    }
}
