/*
 * One parameterless Retrofit GET that emits the raw Response carrying a SalePathResponse body.
 */
package com.dornevik.kdt.overview.remote

import com.dornevik.kdt.overview.remote.response.SalePathResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface WeappService {
    /**
     * 获取销售渠道微信小程序的商品码
     */
    @GET("wsc.app.shop.sales.weapp.code/1.0.0/get")
    fun getSalePathCode(): Observable<Response<SalePathResponse>>

}
