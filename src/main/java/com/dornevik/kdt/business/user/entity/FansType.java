/*
 * Pairs a fans type name with its numeric code, parsed by Gson from the keys name and fansType.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansType {
    @SerializedName("name")
    public String name;
    @SerializedName("fansType")
    public int code;
}
