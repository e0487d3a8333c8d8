/*
 * Reads the response value as a bare int stock mode; an absent value leaves 0.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ChainShopStockModeResponse extends BaseResponse {

    @SerializedName("response")
    public int stockMode;
}
