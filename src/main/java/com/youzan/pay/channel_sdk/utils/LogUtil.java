/*
 * Forwards log calls to the imported Log class under the tag "youzan-pos", or "youzan-pos[tag]"
 * when a tag is given. isDebugEnabled returns true, so debug and verbose messages are not
 * suppressed, and verbose messages are written at debug level.
 */
package com.youzan.pay.channel_sdk.utils;

import com.youzan.mobile.zanlog.Log;

public class LogUtil {
    public static void debug(String msg) {
        if (isDebugEnabled()) {
            Log.debug("youzan-pos", msg);
        }
    }

    public static void info(String msg) {
        Log.info("youzan-pos", msg);
    }

    public static void verbose(String msg) {
        if (isDebugEnabled()) {
            Log.debug("youzan-pos", msg);
        }
    }

    public static void error(String msg, Throwable error) {
        Log.error("youzan-pos", msg, error);
    }

    public static void info(String tag, String msg) {
        Log.info("youzan-pos[" + tag + "]", msg);
    }

    public static void verbose(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.debug("youzan-pos[" + tag + "]", msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.debug("youzan-pos[" + tag + "]", msg);
        }
    }

    public static void error(String tag, String msg, Throwable error) {
        Log.error("youzan-pos[" + tag + "]", msg, error);
    }

    public static boolean isDebugEnabled() {
        // Every debug and verbose method checks this value, so changing it gates all of them at
        // once.
        return true;
    }
}
