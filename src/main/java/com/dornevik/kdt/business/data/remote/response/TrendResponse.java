/*
 * Reply of getFansTrend, mapping the response key to one TrendListEntity, which stays null when
 * the key is absent.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.TrendListEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Function：客户趋势response
 */

public class TrendResponse extends BaseResponse {
    @SerializedName("response")
    public TrendListEntity response;
}
