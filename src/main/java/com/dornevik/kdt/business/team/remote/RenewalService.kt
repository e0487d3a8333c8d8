/*
 * Declares one Retrofit GET call for the shop's renewal details, returned as an RxJava 2
 * Observable that wraps the raw Response.
 */
package com.dornevik.kdt.business.team.remote

import com.dornevik.kdt.business.team.remote.response.RenewalDetailResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET

interface RenewalService {
    /**
     * 获取店铺续费信息
     */
    @GET("open.market.serverinfo/1.0.0/get")
    fun getRenewalDetail(): Observable<Response<RenewalDetailResponse>>
}
