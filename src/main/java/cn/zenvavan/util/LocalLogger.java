package cn.zenvavan.util;

import android.util.Log;

/**
 * The payment channels' trace, in the device log.
 */
public class LocalLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
