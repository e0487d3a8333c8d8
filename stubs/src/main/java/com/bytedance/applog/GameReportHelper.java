// Stand-in for ByteDance AppLog (com.bytedance.applog, not served): predefined conversion events.
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEventV3("register " + method + (isSuccess ? " succeeded" : " failed"));
    }
}
