/*
 * Gson model of a trade's fan record; TradesItem.toFansInfo turns its string ids into longs and
 * reuses the type and nickname.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansInfoEntity {
    @SerializedName("fans_id")
    public String fansId;

    @SerializedName("buyer_id")
    public String buyerId;

    @SerializedName("fans_type")
    public int fansType;

    @SerializedName("fans_nickname")
    public String fansNickName;
}
