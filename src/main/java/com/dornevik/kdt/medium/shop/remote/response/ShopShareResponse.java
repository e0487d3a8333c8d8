/*
 * Maps the reply's response field straight to a boxed Boolean, which stays null when the field is
 * absent.
 */
package com.dornevik.kdt.medium.shop.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Desc:店铺分享开关
 */

public class ShopShareResponse extends BaseResponse {
    @SerializedName("response")
    public Boolean isShare;
}
