/*
 * Gson model that unwraps response.trade into an OrderDetailModel through the static
 * DetailResponse holder, so callers read response.trade.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.trade.entity.OrderDetailModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class TradeDetailResponse extends BaseResponse {
    @SerializedName("response")
    public DetailResponse response;

    public static class DetailResponse {
        @SerializedName("trade")
        public OrderDetailModel trade;
    }
}
