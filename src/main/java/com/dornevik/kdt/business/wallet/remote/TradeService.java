/*
 * Retrofit declarations for trade queries: single trades looked up by trade number, and freeze,
 * trade and settlement lists driven by caller-built parameter maps.
 */
package com.dornevik.kdt.business.wallet.remote;

import com.dornevik.kdt.business.wallet.remote.response.FreezeListResponse;
import com.dornevik.kdt.business.wallet.remote.response.SettlementAmountTradeListResponse;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface TradeService {

    /**
     * getTrade and getTradeDetail differ only by path; both send the trade number as trade_no.
     */
    @GET("pay.trade/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getTrade(@Query("trade_no") String tradeNo);

    /**
     * Each map entry becomes one query parameter, for example {page=1} adds page=1 to the URL;
     * Retrofit rejects a null key or value in a QueryMap.
     */
    @GET("pay.freeze.list/1.0.0/get")
    Observable<Response<FreezeListResponse>> getFreezeList(@QueryMap HashMap<String, String> params);

    @GET("pay.trade.detail/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getTradeDetail(@Query("trade_no") String tradeNo);

    @GET("pay.trade/1.0.0/getlist")
    Observable<Response<CommonJsonObjectResponse>> getTradeListByQuery(@QueryMap HashMap<String, String> params);

    @GET("pay.trade.list/1.0.0/get")
    Observable<Response<SettlementAmountTradeListResponse>> getPayTradeList(@QueryMap HashMap<String, String> params);
}
