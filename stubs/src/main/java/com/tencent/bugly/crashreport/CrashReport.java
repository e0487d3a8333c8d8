// Stand-in for Tencent Bugly (com.tencent.bugly:crashreport, not served): crash reporting. No report leaves
// the device here; caught exceptions are written to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.CrashModule;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashModule.markInitialized();
        Log.i(TAG, "crash reporting set up for app " + appId + (isDebug ? " (debug)" : ""));
    }

    public static void postCatchedException(Throwable thr) {
        Log.w(TAG, "caught exception reported", thr);
    }
}
