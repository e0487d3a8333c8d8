/*
 * Gson body for getEmergencyNotice: the "response" object maps onto EmergencyModel, and @Keep
 * stops code shrinking from removing or renaming the class.
 */
package com.dornevik.kdt.overview.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.model.EmergencyModel;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class EmergencyResponse extends BaseResponse {
    @SerializedName("response")
    public EmergencyModel response;
}
