/*
 * Gson model that binds the JSON "response" object straight onto a DeliveryCancelCheckEntity, with
 * no wrapper class of its own.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.trade.entity.DeliveryCancelCheckEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class DeliveryCancelCheckResponse extends BaseResponse {

    @SerializedName("response")
    public DeliveryCancelCheckEntity deliveryCancelCheckEntity;

}
