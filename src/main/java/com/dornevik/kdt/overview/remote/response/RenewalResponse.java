/*
 * Gson body for shop renewal data: the "response" object maps onto ShopRenewalModel, and @Keep
 * protects the class from code shrinking.
 */
package com.dornevik.kdt.overview.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.model.ShopRenewalModel;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 店铺续费
 */
@Keep
public class RenewalResponse extends BaseResponse {
    @SerializedName("response")
    public ShopRenewalModel response;
}
