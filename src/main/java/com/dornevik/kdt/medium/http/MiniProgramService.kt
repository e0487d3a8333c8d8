package com.dornevik.kdt.medium.http

import com.dornevik.kdt.medium.http.response.MiniProgramResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * <p>
 * 获取小程序链接
 * @package com.dornevik.kdt.medium.http
 */

interface MiniProgramService {

    @GET("wsc.shop.weapp.code/1.0.1/get")
    fun getMiniProgramCodeRx(
            @Query("alias") appId: String,
            @Query("type") appType: Int,
            @Query("hostKdtId") hostKdtId: Long?,
            @Query("guestKdtId") kdtId: Long?
    ): Observable<retrofit2.Response<MiniProgramResponse>>

    @GET("wsc.shop.weapp.code/1.0.1/get")
    fun getMiniProgramCode(
            @Query("alias") appId: String,
            @Query("type") appType: Int,
            @Query("hostKdtId") hostKdtId: Long?,
            @Query("guestKdtId") kdtId: Long?
    ): rx.Observable<retrofit2.Response<MiniProgramResponse>>
}
