// Stand-in for Instabug (com.instabug.library, not served): its logger, to logcat under the caller's class name.
package com.instabug.library.util;

import android.util.Log;

public class InstabugSDKLogger {

    private static String tag(Object source) {
        if (source instanceof Class) {
            return ((Class<?>) source).getSimpleName();
        }
        return source == null ? "Instabug" : source.getClass().getSimpleName();
    }

    public static void d(Object source, String message) {
        Log.d(tag(source), message);
    }

    public static void e(Object source, String message) {
        Log.e(tag(source), message);
    }

    public static void e(Object source, String message, Throwable throwable) {
        Log.e(tag(source), message, throwable);
    }
}
