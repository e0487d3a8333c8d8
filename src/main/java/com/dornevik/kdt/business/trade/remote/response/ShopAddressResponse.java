/*
 * Gson model that binds the JSON "response" object directly to a ShopAddressModel, with no wrapper
 * class of its own.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.trade.entity.ShopAddressModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class ShopAddressResponse extends BaseResponse {
    @SerializedName("response")
    public ShopAddressModel response;
}
