// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): process and switch checks.
package com.tencent.tinker.loader.shareutil;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ShareTinkerInternals {
    private static final String SHARE_CONFIG = "tinker_share_config";
    private static final String ENABLE_KEY = "tinker_enable_";

    public static boolean isTinkerEnabled(int flag) {
        return flag != ShareConstants.TINKER_DISABLE;
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isInMainProcess(Context context) {
        String name = getProcessName(context);
        return name == null || name.equals(context.getApplicationInfo().packageName);
    }

    /** The switch the app may have stored for this version; on unless turned off. */
    public static boolean isTinkerEnableWithSharedPreferences(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(SHARE_CONFIG, Context.MODE_MULTI_PROCESS)
                .getBoolean(ENABLE_KEY + versionName(context), true);
    }

    public static void setTinkerDisableWithSharedPreferences(Context context) {
        context.getSharedPreferences(SHARE_CONFIG, Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(ENABLE_KEY + versionName(context), false).apply();
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Ends the app's other processes (same uid), leaving this one. */
    public static void killAllOtherProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
