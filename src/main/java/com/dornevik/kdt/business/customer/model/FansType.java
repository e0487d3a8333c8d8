/*
 * Pairs a display name with a numeric code read from the key fansType.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansType {
    @SerializedName("name")
    public String name;
    @SerializedName("fansType")
    public int code;
}
