/*
 * Holds identifiers for the host app and the device. The device facts are read from Build once per
 * instance and never change. The app key, id, version, package name and device token start null
 * and are filled in by setters. ReportWorker copies the key, token and version into each report,
 * and compares the version before reporting.
 */
package com.youzan.hotpatch.model;

import android.os.Build;

/**
 * 设备及应用信息
 */

public class AppInfo {
    private String appKey;
    private String appId;
    private String appVersion;
    private String packageName;
    private String deviceToken;
    /**
     * Android API level as a decimal string, e.g. "28", not a library version.
     */
    private final String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    private final String deviceModel = Build.MODEL;

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
