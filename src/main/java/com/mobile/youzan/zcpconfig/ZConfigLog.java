/*
 * Sends exceptions to the standard stack trace output, and sends errors and debug text to
 * Android's log under a single tag.
 */
package com.mobile.youzan.zcpconfig;

import android.util.Log;

public class ZConfigLog {

    public static void logException(Exception e) {
        e.printStackTrace();
    }

    public static void logError(String text) {
        Log.e("yz-weex-sdk", text);
    }

    public static void logDebug(String text) {
        Log.d("yz-weex-sdk", text);
    }
}
