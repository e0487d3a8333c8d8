/*
 * Drops null or empty messages. Other messages go to logcat at error level when debug is enabled,
 * and to the zanlog library's error log otherwise.
 */
package com.youzan.mobile.zanlogin.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Print Log Info
 */

public class LogUtils {

    private static boolean debugEnabled;


    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void log(String tag, String msg) {
        if (isDebugEnabled() && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        } else if (!TextUtils.isEmpty(msg)) {
            // Exceptions from zanlog are caught and printed, so a logging failure does not reach
            // the caller.
            try {
                com.youzan.mobile.zanlog.Log.error(tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
