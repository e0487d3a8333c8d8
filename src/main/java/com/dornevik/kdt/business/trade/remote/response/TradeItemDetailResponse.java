/*
 * Gson model with the same response.trade shape as the detail response, but the trade is bound to
 * TradesItem rather than OrderDetailModel.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class TradeItemDetailResponse extends BaseResponse {
    @SerializedName("response")
    public OrderResponse response;

    public static class OrderResponse {
        @SerializedName("trade")
        public TradesItem trade;
    }
}
