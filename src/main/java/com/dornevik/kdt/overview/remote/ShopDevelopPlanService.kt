/*
 * Single Retrofit GET whose Observable emits the raw Response carrying a ShopDevelopResponse body.
 */
package com.dornevik.kdt.overview.remote

import com.dornevik.kdt.overview.remote.response.ShopDevelopResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

// 店铺发展计划
interface ShopDevelopPlanService {

    @GET("youzan.sop.grow.up/1.0.0/gate")
    fun getDevelopPlan(): Observable<Response<ShopDevelopResponse>>

}
