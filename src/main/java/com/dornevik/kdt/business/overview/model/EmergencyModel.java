/*
 * Gson-mapped overview notice made of a show flag, a title and a url, read from is_show, title and
 * url.
 */
package com.dornevik.kdt.business.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * class of overview emergency
 */

@Keep
public class EmergencyModel {
    @SerializedName("is_show")
    public boolean isShow;

    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
}
