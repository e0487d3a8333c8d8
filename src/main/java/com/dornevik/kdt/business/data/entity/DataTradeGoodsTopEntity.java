/*
 * Maps one goods entry with its paid amount and paid quantity from JSON into public fields bound
 * to camelCase keys. Both figures stay Strings, so no number parsing or rounding happens here.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

public class DataTradeGoodsTopEntity {
    @SerializedName("goodsId")
    public String mGoodsId;
    @SerializedName("imageUrl")
    public String mImageUrl;
    @SerializedName("payedAmount")
    public String mPayedAmount;
    @SerializedName("payedGoodsNum")
    public String mPayedGoodsNum;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("url")
    public String mUrl;

}
