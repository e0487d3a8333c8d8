/*
 * Gson model that reads the JSON array at response.trades into a list of TradesItem; if the key is
 * absent, trades stays null instead of empty.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * 订单列表信息
 */
public class TradeListResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("trades")
        public List<TradesItem> trades;

    }
}
