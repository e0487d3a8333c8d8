/*
 * Holds the reply of checkNeedUpload: whether an upload is requested, plus bundle id, device id,
 * log id and a param string, exposed through plain getters and setters.
 */
package com.youzan.mobile.zanlog.upload.entity;

import android.support.annotation.Keep;

@Keep
public class NeedUploadResponse {
    private boolean needUpload;
    private String bundleId;
    private String deviceId;
    private int logId;
    private String param;

    public String getBundleId() {
        return bundleId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getLogId() {
        return logId;
    }

    public String getParam() {
        return param;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
