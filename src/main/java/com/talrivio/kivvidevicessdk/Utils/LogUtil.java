package com.talrivio.kivvidevicessdk.Utils;

import android.util.Log;

/**
 * Logcat output of the device SDK; silent unless ENV.enabled is set.
 */
public class LogUtil {
    private static final String TAG = "KivviDevicesSDK";

    public static void log(String msg) {
        if (ENV.enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
