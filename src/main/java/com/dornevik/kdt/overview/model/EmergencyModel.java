/*
 * Holds a Gson-mapped show flag, title and URL; a missing "is_show" key leaves the flag false.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EmergencyModel {
    @SerializedName("is_show")
    public boolean isShow;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

}
