/*
 * Fan details nested in a trade, read from JSON. TradesItem.toFansInfo turns the two string ids
 * into longs.
 */
package com.dornevik.kdt.business.trade.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansInfoEntity {
    @SerializedName("fans_id")
    public String fansId;
    @SerializedName("buyer_id")
    public String buyerId;
    @SerializedName("fans_nickname")
    public String fansNickName;
    @SerializedName("fans_type")
    public int fansType;
}
