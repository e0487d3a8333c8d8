/*
 * Retrofit declarations for shop-level GET queries: wallet and account balance, shop addresses and
 * order limits. Each returns the raw Response, so callers read the HTTP status and body
 * themselves.
 */
package com.dornevik.kdt.business.trade.remote;

import com.dornevik.kdt.business.trade.remote.response.OrderLimitResponse;
import com.dornevik.kdt.business.trade.remote.response.ShopAddressResponse;
import com.dornevik.kdt.business.trade.remote.response.WalletBalanceResponce;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 店铺相关，包括店铺地址,店铺余额等
 */
public interface ShopService {

    @GET("pay.account.money/1.0.0/get")
    Observable<Response<WalletBalanceResponce>> getWalletBalance();

    /**
     * 获取店铺地址
     *
     * @return ShopAddressResponse
     */
    @GET("wsc.app.shop.address/1.0.0/get")
    Observable<Response<ShopAddressResponse>> getShopAddress(@Query("type") String type);

    /**
     * 根据订单ID获取账户余额
     *
     * @param orderNo 订单ID
     * @return WalletBalanceResponce
     */
    @GET("wsc.app.account.money/1.0.0/get")
    Observable<Response<WalletBalanceResponce>> getAccountMoneyByOrderNo(@Query("orderNo") String orderNo);

    /**
     * Takes the same type query as getShopAddress but calls the getDefault endpoint.
     */
    @GET("kdt.shop.address/1.0.0/getDefault")
    Observable<Response<ShopAddressResponse>> getDefaultShopAddress(@Query("type") String type);

    /**
     * Returns an RxJava 2 Observable while the others return RxJava 1, so the Retrofit instance
     * needs a call adapter for both types.
     */
    @GET("wsc.app.order.limit/1.0.0/get")
    io.reactivex.Observable<Response<OrderLimitResponse>> getShopOrderLimit();
}
