/*
 * Gson wrapper that maps the JSON response object onto BooleanResultModel;
 * FansService.updateBasicInfo returns it.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.BooleanResultModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class BooleanResultResponse extends BaseResponse {
    @SerializedName("response")
    public BooleanResultModel response;
}
