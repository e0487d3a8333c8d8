/*
 * Describes one patch status report sent to the server. ReportWorker.buildReportInfo fills it with
 * the app key, device token and app version from AppInfo, plus the patch id, a 1 or 0 status, the
 * stage and the device brand and model. It also adds the OS release and a RepoertMessage built
 * from the error code and text. ReportModel.report then passes it on to PatchServer.
 */
package com.youzan.hotpatch.model;

import android.support.annotation.Keep;

@Keep
public class ReportInfo {
    private String deviceToken;
    private Integer patchId;
    /**
     * Set by buildReportInfo to 1 when the patch step succeeded and to 0 otherwise.
     */
    private Integer patchStatus;

    private RepoertMessage message;
    /**
     * Build.BRAND and Build.MODEL joined by a colon.
     */
    private String deviceType;
    private String systemVersion;
    /**
     * Stages 1, 2 and 3 each select a ReportState slot in ReportWorker. Reports for any other
     * stage are still sent, but they are never deduplicated.
     */
    private Integer patchStage;
    private String appKey;
    private String appVersion;

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public RepoertMessage getMessage() {
        return message;
    }

    public Integer getPatchId() {
        return patchId;
    }

    public Integer getPatchStage() {
        return patchStage;
    }

    public Integer getPatchStatus() {
        return patchStatus;
    }

    /**
     * Returns a fixed string with no backing field, independent of AppInfo.getSdkVersion, which
     * holds the Android API level. toString leaves it out.
     */
    public String getSdkVersion() {
        return "2.2.0";
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMessage(RepoertMessage message) {
        this.message = message;
    }

    public void setPatchId(Integer patchId) {
        this.patchId = patchId;
    }

    public void setPatchStage(Integer patchStage) {
        this.patchStage = patchStage;
    }

    public void setPatchStatus(Integer patchStatus) {
        this.patchStatus = patchStatus;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public String toString() {
        return "ReportInfo{" +
                "deviceToken='" + deviceToken + '\'' +
                ", patchId=" + patchId +
                ", patchStatus=" + patchStatus +
                ", message=" + message +
                ", deviceType='" + deviceType + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", patchStage=" + patchStage +
                ", appKey='" + appKey + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
