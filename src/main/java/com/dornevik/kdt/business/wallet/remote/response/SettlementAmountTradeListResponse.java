/*
 * Body of the pay trade list query; the trades sit under response.pay_trades and are parsed into
 * PayTradeEntity items.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.PayTradeEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * 结算额交易清单
 */
@Keep
public class SettlementAmountTradeListResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public class Response {
        /**
         * Null rather than empty when the key pay_trades is absent.
         */
        @SerializedName("pay_trades")
        public List<PayTradeEntity> payTrades;
    }
}
