// Stand-in for ByteDance AppLog (com.bytedance.applog, not served): ad-attribution analytics. Nothing is sent;
// events are written to the log once init has run.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";
    private static volatile InitConfig config;
    private static boolean enableLog;

    public static void setEncryptAndCompress(boolean encryptAndCompress) {
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onEventV3(String event) {
        if (config != null && enableLog) {
            Log.d(TAG, "event " + event + " for app " + config.getAid());
        }
    }
}
