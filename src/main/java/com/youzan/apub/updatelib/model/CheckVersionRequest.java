/*
 * Holds six string values for a request in a mutable object. Each getter returns its field as
 * stored, and each setter stores its argument and returns this, so one expression can fill the
 * whole object. Nothing is checked or defaulted, so any field that is never set stays null.
 */
package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

@Keep
public class CheckVersionRequest {

    private String appVersion;
    private String apubKey;
    private String bundleId;
    private String channel;
    private String deviceToken;
    private String properties;

    public String getAppVersion() {
        return appVersion;
    }

    public String getApubKey() {
        return apubKey;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getProperties() {
        return properties;
    }

    public CheckVersionRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public CheckVersionRequest setApubKey(String apubKey) {
        this.apubKey = apubKey;
        return this;
    }

    public CheckVersionRequest setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public CheckVersionRequest setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public CheckVersionRequest setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public CheckVersionRequest setProperties(String properties) {
        this.properties = properties;
        return this;
    }
}
