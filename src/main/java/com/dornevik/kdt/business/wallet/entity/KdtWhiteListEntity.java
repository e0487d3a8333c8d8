/*
 * Whitelist of kdt ids, with an isAll flag.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class KdtWhiteListEntity {

    @SerializedName(value = "isAll")
    public boolean isAll;

    /**
     * The JSON key list maps to kdtIds and is null when the key is absent.
     */
    @SerializedName(value = "list")
    public List<String> kdtIds;
}
