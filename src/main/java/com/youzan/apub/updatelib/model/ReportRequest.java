/*
 * Carries the values of one report as a mutable object with four string fields and three int
 * fields. Getters return the fields unchanged, and setters store their argument and return this so
 * calls can be chained. No field is validated, so unset strings stay null and unset ints stay 0,
 * which looks the same as an explicit 0.
 */
package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

@Keep
public class ReportRequest {

    private String deviceToken;
    private String deviceType;
    private String message;
    private int packageId;
    private int packageReportStatus;
    private String sdkVersion;
    private int systemVersion;

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMessage() {
        return message;
    }

    public int getPackageId() {
        return packageId;
    }

    public int getPackageReportStatus() {
        return packageReportStatus;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getSystemVersion() {
        return systemVersion;
    }

    public ReportRequest setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public ReportRequest setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public ReportRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    public ReportRequest setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    public ReportRequest setPackageReportStatus(int packageReportStatus) {
        this.packageReportStatus = packageReportStatus;
        return this;
    }

    public ReportRequest setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public ReportRequest setSystemVersion(int systemVersion) {
        this.systemVersion = systemVersion;
        return this;
    }
}
