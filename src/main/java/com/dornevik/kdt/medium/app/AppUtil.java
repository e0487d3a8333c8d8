/*
 * Static helpers for app-level facts: the private preferences file, the distribution channel,
 * version data, the debuggable flag and whether this is the main process. Package info is fetched
 * lazily into one shared static field by the first version or process query and reused after that.
 * The channel and debuggable flag stay unset until setChannel and initDebuggable are called, so
 * callers get defaults before then.
 */
package com.dornevik.kdt.medium.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dornevik.kdt.core.utils.ProcessUtils;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport;

public class AppUtil {
    private static PackageInfo packageInfo;
    private static String channel;
    private static Boolean debuggable;

    public static SharedPreferences getSharedPreferences() {
        // Opens the same named private file as getContextSharedPreferences, but through the
        // application held by the core support registry instead of a passed context.
        return CoreSupport.getSupport(IApplicationSupport.class)
                .getApplication()
                .getSharedPreferences("com.dornevik.kdt.KDTApplication.PREFS", Context.MODE_PRIVATE);
    }

    /**
     * The app's preferences file, as getSharedPreferences.
     */
    public static SharedPreferences getSharedPreferences3() {
        return getSharedPreferences();
    }

    /**
     * The app's preferences file, through the given context.
     */
    public static SharedPreferences getSharedPreferences2(Context context) {
        return getContextSharedPreferences(context);
    }

    public static String getChannel() {
        // Falls back to a fixed default name until setChannel stores a non-null value.
        if (channel == null) {
            return "youzan";
        }
        return channel;
    }

    public static PackageInfo getPackageInfo() {
        try {
            // Asks the package manager for this app's own package with no extra flags; any failure
            // is printed and becomes null, which the version and process helpers treat as no data.
            return CoreSupport.getSupport(IApplicationSupport.class)
                    .getApplication()
                    .getPackageManager()
                    .getPackageInfo(
                            CoreSupport.getSupport(IApplicationSupport.class)
                                    .getApplication()
                                    .getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode() {
        // Cached on first use; if the lookup fails the field stays null and the next call tries
        // again.
        if (packageInfo == null) {
            packageInfo = getPackageInfo();
        }

        // 0 stands for an unknown version when package info can't be read.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public static String getVersionName() {
        if (null == packageInfo) {
            packageInfo = getPackageInfo();
        }

        // Empty string rather than null when the package info or its version name is missing.
        return packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "";
    }

    public static boolean isDebuggable() {
        // Reports false until initDebuggable has run.
        return null == debuggable ? false : debuggable;  // auto unbox
    }

    public static SharedPreferences getContextSharedPreferences(Context context) {
        // Going through the application context gives the same file whichever activity or service
        // passes the context.
        return context.getApplicationContext().getSharedPreferences("com.dornevik.kdt.KDTApplication.PREFS",
                Context.MODE_PRIVATE);
    }

    public static boolean isMainProcess(Context context) {
        if (packageInfo == null) {
            packageInfo = getPackageInfo();
        }

        // The main process is taken to be the one whose name equals the package name; a failed
        // package lookup gives false.
        return packageInfo != null && TextUtils.equals(packageInfo.packageName,
                ProcessUtils.getProcessName(context));
    }

    public static void setChannel(String channel) {
        AppUtil.channel = channel;
    }

    public static void initDebuggable(Context context) {
        // Computed once from the manifest's debuggable flag; later calls keep the first result,
        // even with another context.
        if (null == debuggable) {
            debuggable = context.getApplicationInfo() != null
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)
                    != 0;
        }
    }
}
