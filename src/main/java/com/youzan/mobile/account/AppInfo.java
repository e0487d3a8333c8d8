package com.youzan.mobile.account;

/**
 * Device identity that ZanAccount hands to every account API: the device id (from analytics) and
 * the device type (android.os.Build.MODEL unless the builder set one).
 */
public class AppInfo {

    public final String deviceId;

    public final String deviceType;

    public AppInfo(String deviceId, String deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
