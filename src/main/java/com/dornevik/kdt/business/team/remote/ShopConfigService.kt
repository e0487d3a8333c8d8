/*
 * Declares Retrofit GET calls for shop configuration, multi-store setting and version lookups,
 * each wrapping the raw Response so callers can check HTTP status before reading the body.
 * getShopConfigs returns an RxJava 2 Observable, but the other three return RxJava 1
 * rx.Observable, so the Retrofit instance needs a call adapter for each kind.
 */
package com.dornevik.kdt.business.team.remote

import com.dornevik.kdt.business.team.remote.response.MultiStoreStatusResponse
import com.dornevik.kdt.business.team.remote.response.ShopConfigResponse
import com.dornevik.kdt.business.team.remote.response.ShopConfigsResponse
import com.dornevik.kdt.business.team.remote.response.ShopProStatusResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ShopConfigService {
    /**
     * Both keys are nullable, and Retrofit leaves out a query parameter whose value is null.
     */
    @GET("youzan.shop.config/1.0.0/get")
    fun getShopConfigs(
            @Query("configKey") configKey: String?,
            @Query("multiConfigKeys") multiConfigKeys: String?
    ): Observable<Response<ShopConfigsResponse>>

    @GET("wsc.shop.config/1.0.0/get")
    fun getShopConfig(): rx.Observable<Response<ShopConfigResponse>>

    @GET("youzan.multistore.setting/1.0.0/getsettingbyid")
    fun getMultiStoreStatus(
            @Query("kdtId") kdtId: Long
    ): rx.Observable<Response<MultiStoreStatusResponse>>

    @GET("youzan.multistore.version/1.0.0/get")
    fun getShopProStatus(
            @Query("kdtId") kdtId: Long
    ): rx.Observable<Response<ShopProStatusResponse>>
}
