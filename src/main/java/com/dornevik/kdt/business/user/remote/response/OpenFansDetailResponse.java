/*
 * Maps the JSON response object onto OpenFansDetailModel, the same single-field shape as the other
 * wrappers.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.detail.OpenFansDetailModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class OpenFansDetailResponse extends BaseResponse {
    @SerializedName("response")
    public OpenFansDetailModel response;
}
