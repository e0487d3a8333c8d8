package com.youzan.apub.updatelib.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * This app as the update service knows it: its id (the package name) and version name.
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The installed version name, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
