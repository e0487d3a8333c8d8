/*
 * Gson model that binds the JSON "response" object directly to a DeliveryFeeEntity, held in a
 * field also named response.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.trade.entity.DeliveryFeeEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class DeliveryFeeResponse extends BaseResponse {

    @SerializedName("response")
    public DeliveryFeeEntity response;
}
