/*
 * Maps one goods entry from JSON into public fields, whose m-prefixed names differ from the
 * camelCase keys Gson reads. The counts uv and payedUserCnt stay Strings.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

public class DataFlowGoodsTopEntity {
    @SerializedName("goodsId")
    public String mGoodsId;
    @SerializedName("imageUrl")
    public String mImageUrl;
    @SerializedName("payedUserCnt")
    public String mPayedUserCnt;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("uv")
    public String mUv;
}
