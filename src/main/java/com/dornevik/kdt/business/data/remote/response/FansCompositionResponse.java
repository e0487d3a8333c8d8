/*
 * Wraps getFansComposition's reply: the response key maps to one DashBoardFansInfoItem, the same
 * type DataTask.loadFansInfo delivers.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.DashBoardFansInfoItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class FansCompositionResponse extends BaseResponse {
    @SerializedName("response")
    public DashBoardFansInfoItem response;
}
