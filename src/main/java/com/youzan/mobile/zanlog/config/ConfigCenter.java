package com.youzan.mobile.zanlog.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youzan.mobile.zanlog.DataGetter;

import java.io.File;

/**
 * The logger's settings, set once by Log.init: the app, where the logs go, how long they are
 * kept, and who the user is (through the app's DataGetter).
 */
public final class ConfigCenter {

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private Context context;
    private boolean debug;
    private DataGetter dataGetter;
    private String appId;
    private String serverUrl;
    private String logDir;
    private boolean debuggable;
    private String deviceId;
    private int maxDays = 7;
    private double maxDiskPercent;

    private ConfigCenter() {
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDataGetter(DataGetter dataGetter) {
        this.dataGetter = dataGetter;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The app's package name. */
    public String getPackageName2() {
        return context == null ? null : context.getPackageName();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Logs are uploaded only where an upload server was configured. */
    public boolean getUploadEnabled() {
        return !TextUtils.isEmpty(serverUrl);
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /** The device id given at init, else the one the app's DataGetter reports. */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return dataGetter == null ? null : dataGetter.getDeviceId();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The app's version name, or null where the package can't be read. */
    public String getAppVersion() {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Days a log file is kept. */
    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public double getMaxDiskPercent() {
        return maxDiskPercent;
    }

    public void setMaxDiskPercent(double maxDiskPercent) {
        this.maxDiskPercent = maxDiskPercent;
    }

    public String getUserId() {
        return dataGetter == null ? null : dataGetter.getUserId();
    }

    public String getAccessToken() {
        return dataGetter == null ? null : dataGetter.getAccessToken();
    }

    /** The folder under which the logger keeps its files. */
    public String getLogPath() {
        return context == null ? null : new File(context.getFilesDir(), "zanlog").getAbsolutePath();
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    /** The folder of the current log files: the one given at init, else "logs" under the log path. */
    public String getLogDir() {
        if (!TextUtils.isEmpty(logDir)) {
            return logDir;
        }
        String path = getLogPath();
        return path == null ? null : new File(path, "logs").getAbsolutePath();
    }
}
