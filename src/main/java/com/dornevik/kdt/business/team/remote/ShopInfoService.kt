/*
 * Declares one Retrofit GET call that fetches the shop's major category as an RxJava 2 Observable
 * of the raw Response.
 */
package com.dornevik.kdt.business.team.remote

import com.dornevik.kdt.business.team.remote.response.ShopMajorCategoryResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET

/**
 * desc: 店铺相关远程服务
 */
interface ShopInfoService {

    @GET("youzan.app.cert.info/1.0.0/get")
    fun getShopMajorCategory(): Observable<Response<ShopMajorCategoryResponse>>
}
