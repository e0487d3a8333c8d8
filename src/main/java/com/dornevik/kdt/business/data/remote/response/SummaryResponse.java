/*
 * Reply of getOverviewDetail, mapping the response key to a single SummaryListItem rather than a
 * list.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.SummaryListItem;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Function：数据中心item数据response
 */

public class SummaryResponse extends BaseResponse {
    @SerializedName("response")
    public SummaryListItem response;
}
