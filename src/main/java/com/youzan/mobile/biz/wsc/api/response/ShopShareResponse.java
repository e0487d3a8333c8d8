/*
 * Reads response as a bare Boolean, which stays null when absent, unlike a primitive.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ShopShareResponse extends BaseResponse {

    @SerializedName("response")
    public Boolean isShare;

}
