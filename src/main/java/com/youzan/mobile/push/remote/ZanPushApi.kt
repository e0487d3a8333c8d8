/*
 * Declares the Retrofit endpoints that PushRemoteService calls, each returning an Observable of
 * the raw response, with paths resolved against the base URL of whichever Retrofit created it. The
 * two update calls post form-encoded fields.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ZanPushApi {

    @POST("youzan.pns.record.status/1.0.0/update")
    @FormUrlEncoded
    fun updateRecordStatus(
            @Field("uid") uid: String,
            @Field("status") status: Int): Observable<Response<BaseResponse>>

    @POST("youzan.pns.devicetoken.info/1.0.0/update")
    @FormUrlEncoded
    fun updateDeviceTokenInfo(
            @Field("deviceToken") deviceToken: String,
            @Field("info") info: String): Observable<Response<BaseResponse>>

    /**
     * Delete and set are GET requests that reuse the same path prefix.
     */
    @GET("kdtpartner.app.active/1.0.0/delete")
    fun delete(): Observable<Response<SuccessOrNotResponse>>

    /**
     * Each map entry is sent as a query parameter.
     */
    @GET("kdtpartner.app.active/1.0.0/set")
    fun set(@QueryMap params: Map<String, String>):
            Observable<Response<SuccessOrNotResponse>>
}
