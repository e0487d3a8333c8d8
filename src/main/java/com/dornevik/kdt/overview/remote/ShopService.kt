/*
 * Retrofit calls for the shop's source channel, secured status and storeId, each a parameterless
 * GET. Every call emits the raw Response, so a failed HTTP status arrives as a value and the body
 * may be null.
 */
package com.dornevik.kdt.overview.remote

import com.dornevik.kdt.overview.remote.response.SecuredInfoResponse
import com.dornevik.kdt.overview.remote.response.ShopChannelResponse
import com.dornevik.kdt.overview.remote.response.ShopStoreIdResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface ShopService {
    /**
     * 获取店铺来源渠道
     *
     */
    @GET("wsc.app.shop.sourcechannel/1.0.0/get")
    fun getSourceChannel(): Observable<Response<ShopChannelResponse>>
    /**
     * 获取担保信息
     *
     */
    @GET("wsc.app.secured.status/1.0.0/get")
    fun getSecuredStatus() : Observable<Response<SecuredInfoResponse>>

    // 店铺的storeId
    @GET("wsc.app.storeid/1.0.0/get")
    fun getStoreId(): Observable<Response<ShopStoreIdResponse>>

}
