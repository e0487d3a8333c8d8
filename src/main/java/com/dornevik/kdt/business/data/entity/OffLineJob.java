/*
 * Maps one record of app, module, message and int codes from JSON into public fields. Unlike the
 * history models, currentDay here is an int, so the JSON must send it as a whole number.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

public class OffLineJob {
    @SerializedName("app")
    public String app;
    @SerializedName("currentDay")
    public int currentDay;
    @SerializedName("dateType")
    public int dateType;
    @SerializedName("module")
    public String module;
    @SerializedName("msg")
    public String msg;
    @SerializedName("status")
    public int status;
}
