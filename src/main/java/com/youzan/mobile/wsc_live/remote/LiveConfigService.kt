/*
 * Retrofit calls for the shop's live-room settings, each returning an Observable of the raw
 * Response so callers check the HTTP status and body themselves.
 */
package com.youzan.mobile.wsc_live.remote

import com.youzan.mobile.wsc_live.remote.response.LiveConfigListResponse
import com.youzan.mobile.wsc_live.remote.response.LiveConfigUpdateResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The shop's live-room settings.
 */
interface LiveConfigService {

    @FormUrlEncoded
    @POST("wsc.live.config/1.0.0/update")
    fun updateConfig(@Field("key") key: String,
                     @Field("value") value: String,
                     @Field("adminId") adminId: Long?,
                     @Field("nickName") nickName: String?): Observable<Response<LiveConfigUpdateResponse>>

    /** Every live-room setting of the shop with its current value. */
    @GET("wsc.live.config/1.0.0/list")
    fun getConfigList(): Observable<Response<LiveConfigListResponse>>
}
