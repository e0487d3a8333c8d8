/*
 * Holds an isAll flag and a list of kdt id strings under the key list; @Keep protects it from
 * shrinking.
 */
package com.dornevik.kdt.business.trade.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class KdtWhiteListEntity {
    @SerializedName("isAll")
    public boolean isAll;
    @SerializedName("list")
    public List<String> kdtIds;
}
