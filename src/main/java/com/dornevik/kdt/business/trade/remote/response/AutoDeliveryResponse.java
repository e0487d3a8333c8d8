/*
 * Gson model for an auto-delivery call: the JSON "response" object maps to AutoDelivery, whose
 * is_success flag reports the outcome.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class AutoDeliveryResponse extends BaseResponse {


    @SerializedName("response")
    public AutoDelivery autoDelivery;

    public class AutoDelivery {
        @SerializedName("is_success")
        public boolean isSuccess;
    }

}
