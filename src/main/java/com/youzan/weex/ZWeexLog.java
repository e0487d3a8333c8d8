/*
 * Routes SDK log messages to logcat under one tag and, for errors and exceptions, to an optional
 * listener, with all output dropped unless ZDevTool reports debug enabled.
 */
package com.youzan.weex;

import android.util.Log;

/**
 * ZWeex log.
 */

public class ZWeexLog {

    private static final String TAG = "yz-weex-sdk";

    interface ZWeexLogListener {
        void onLog(final String msg);
    }

    static ZWeexLogListener listener;

    public static void setListener(final ZWeexLogListener listener) {
        ZWeexLog.listener = listener;
    }

    public static void error(final String msg) {
        if (ZDevTool.isDebugEnabled()) {
            Log.e(TAG, msg);
            // Reading the static field once means the null check and the call use the same
            // listener even if setListener runs in between.
            ZWeexLogListener current = listener;
            if (current != null) {
                current.onLog(msg);
            }
        }
    }

    public static void logException(final Exception e) {
        if (ZDevTool.isDebugEnabled()) {
            e.printStackTrace();
            ZWeexLogListener current = listener;
            if (current != null) {
                current.onLog(e.getMessage());
            }
        }
    }

    public static void debug(final String msg) {
        if (ZDevTool.isDebugEnabled()) {
            Log.d(TAG, msg);
        }
    }

}
