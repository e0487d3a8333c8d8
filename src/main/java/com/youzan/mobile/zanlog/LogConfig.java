/*
 * Chainable settings object read by Log.init, which copies each value into ConfigCenter at that
 * moment, so setter calls made after init do not reach ConfigCenter. Setters return this so a
 * config can be built in one expression.
 */
package com.youzan.mobile.zanlog;

import android.content.Context;

public class LogConfig {

    private String logDir;

    private boolean debuggable;

    private String deviceId;

    /**
     * Defaults to false, and init starts the periodic backup only when it is true.
     */
    private boolean backupEnabled;

    private DataGetter dataGetter;

    private String appKey;

    private String uploadUrl;

    /**
     * Passed to ConfigCenter.setMaxDiskPercent; the float literal widens exactly to 70.0.
     */
    private double diskUsageThreshold = 70.0f; // 70 default

    /**
     * Becomes ConfigCenter's max days; backup pruning deletes files older than days × 86,400,000
     * ms, which is 604,800,000 ms for the default 7.
     */
    private int retentionDays = 7; // 7 days

    /**
     * Log.init stores only the application context taken from this, so an Activity passed here is
     * not itself kept in ConfigCenter.
     */
    private Context context;

    public LogConfig(Context context) {
        this.context = context;
    }

    public LogConfig setDataGetter(DataGetter dataGetter) {
        this.dataGetter = dataGetter;
        return this;
    }

    public LogConfig setAppKey(String appKey){
        this.appKey = appKey;
        return this;
    }

    public DataGetter getDataGetter() {
        return dataGetter;
    }

    public LogConfig setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    public double getDiskUsageThreshold() {
        return diskUsageThreshold;
    }

    public String getLogDir() {
        return logDir;
    }

    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public LogConfig setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public LogConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getAppKey(){
        return appKey;
    }

    public LogConfig setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        return this;
    }

    public String getUploadUrl(){
        return uploadUrl;
    }
}
