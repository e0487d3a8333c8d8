/*
 * Sends Metroplex's messages to Android's log under one tag, reading the shared Metroplex.debug
 * flag on each call, so debug and info output follows it at once.
 */
package com.youzan.metroplex;

import android.util.Log;

/**
 * Metroplex's log: debug lines only while Metroplex.setDebug(true), errors always.
 */
final class MetroLog {

    private static final String TAG = "Metroplex";

    private MetroLog() {
    }

    static void debug(String msg) {
        if (Metroplex.debug) {
            Log.d(TAG, msg);
        }
    }

    static void log(String msg) {
        if (Metroplex.debug) {
            Log.i(TAG, msg);
        }
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }
}
