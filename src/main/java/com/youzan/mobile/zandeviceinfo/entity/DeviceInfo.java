/*
 * Holds one device's identifiers, set once through the constructor and never changed after. toJson
 * turns them into a JSON object whose keys are named after the fields. Each null value is left out
 * because putOpt skips null values, so the service only sees the identifiers that could be read.
 */
package com.youzan.mobile.zandeviceinfo.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the device-info service is told about this device (absent values are left out).
 */
public class DeviceInfo {

    private final String networkId;
    private final String platform;
    private final String osVersion;
    private final String fingerprint;
    private final String serialNumber;
    private final String model;
    private final String device;
    private final String androidId;
    private final String imei;
    private final String manufacturer;
    private final String macAddress;
    private final String uuid;
    private final String rdfp;
    private final String dfp;

    /**
     * Any argument may be null. All fourteen are strings, so only their order at a call site
     * decides which JSON key a value ends up under.
     */
    public DeviceInfo(String networkId, String platform, String osVersion, String fingerprint,
                      String serialNumber, String model, String device, String androidId, String imei,
                      String manufacturer, String macAddress, String uuid, String rdfp, String dfp) {
        this.networkId = networkId;
        this.platform = platform;
        this.osVersion = osVersion;
        this.fingerprint = fingerprint;
        this.serialNumber = serialNumber;
        this.model = model;
        this.device = device;
        this.androidId = androidId;
        this.imei = imei;
        this.manufacturer = manufacturer;
        this.macAddress = macAddress;
        this.uuid = uuid;
        this.rdfp = rdfp;
        this.dfp = dfp;
    }

    /**
     * Builds a new object on each call. An empty string is still written; only null is dropped.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("networkId", networkId);
            json.putOpt("platform", platform);
            json.putOpt("osVersion", osVersion);
            json.putOpt("fingerprint", fingerprint);
            json.putOpt("serialNumber", serialNumber);
            json.putOpt("model", model);
            json.putOpt("device", device);
            json.putOpt("androidId", androidId);
            json.putOpt("imei", imei);
            json.putOpt("manufacturer", manufacturer);
            json.putOpt("macAddress", macAddress);
            json.putOpt("uuid", uuid);
            json.putOpt("rdfp", rdfp);
            json.putOpt("dfp", dfp);
        } catch (JSONException ignored) {
            // putOpt only fails on non-finite numbers
        }
        return json;
    }
}
