/*
 * Gives access to the module's private SharedPreferences and to the app's version name. Both are
 * reached through the Application held by MobileItemModule.INSTANCE. getVersionName looks up the
 * PackageInfo through getPackageInfo3 and keeps it in a static field for later calls.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.youzan.mobile.biz.MobileItemModule;

public class AppUtil {

    /**
     * Filled lazily by getVersionName. It stays null after a failed lookup, so the next call tries
     * the lookup again.
     */
    private static PackageInfo packageInfo;

    public static SharedPreferences getPrefs() {
        return MobileItemModule.INSTANCE.getApplication().getSharedPreferences("com.dornevik.kdt.KDTApplication.PREFS", Context.MODE_PRIVATE);
    }

    /**
     * 获取当前应用的package info信息
     *
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo3() {
        // Returns null when the package manager lookup throws. The exception is only printed.
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = MobileItemModule.INSTANCE.getApplication().getPackageManager();
            packageInfo = packageManager.getPackageInfo(MobileItemModule.INSTANCE.getApplication().getPackageName(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo;
    }


    public static String getVersionName() {
        // An empty string comes back when there is no PackageInfo or it has no versionName.
        String versionName = "";

        if (packageInfo == null) {
            packageInfo = AppUtil.getPackageInfo3();
        }
        if (packageInfo != null && packageInfo.versionName != null) {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }
}
