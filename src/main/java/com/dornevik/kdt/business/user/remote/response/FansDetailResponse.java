/*
 * Maps the response object onto FansDetailModel; getFansSummary and getBuyerSummary in FansService
 * both return it.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.detail.FansDetailModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class FansDetailResponse extends BaseResponse {
    @SerializedName("response")
    public FansDetailModel fansDetailModel;
}
