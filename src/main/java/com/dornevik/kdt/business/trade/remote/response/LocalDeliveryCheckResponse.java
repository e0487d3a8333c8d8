/*
 * Gson model that reads the "response" JSON array into a list of LocalDeliveryCheckReason objects;
 * if the key is absent, the list stays null.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.trade.entity.LocalDeliveryCheckReason;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class LocalDeliveryCheckResponse extends BaseResponse {

    @SerializedName("response")
    public List<LocalDeliveryCheckReason> localDeliveryCheckReasons;

}
