/*
 * Maps the response object onto a FenxiaoDetailEntity in detail; FansService.getFenxiaoSellerTeam
 * returns it through an rx Observable.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.fenxiao.FenxiaoDetailEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class FenxiaoFansResponse extends BaseResponse {
    @SerializedName("response")
    public FenxiaoDetailEntity detail;

}
