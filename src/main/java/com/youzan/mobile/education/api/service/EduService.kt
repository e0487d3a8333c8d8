/*
 * Retrofit declarations for the education API: paying an offline course order, querying a payment
 * state by order number, and updating the shop sid. Each call returns an RxJava Observable of the
 * raw Retrofit Response, so callers get the HTTP status together with the parsed body.
 */
package com.youzan.mobile.education.api.service

import com.youzan.mobile.education.api.response.CommonBooleanResponse
import com.youzan.mobile.education.api.response.CommonIsSuccessResponse
import com.youzan.mobile.education.api.response.CommonStringResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface EduService {

    /**
     * Form-encoded POST; Retrofit skips fields whose value is null.
     */
    @FormUrlEncoded
    @POST("wsc.app.edu.offline.course.order/1.0.0/pay")
    fun payOfflineCourseOrder(@Field("authCode") authCode: String?,
                              @Field("orderNo") orderNo: String?,
                              @Field("payTool") payTool: String?,
                              @Field("prepayId") prepayId: String?): Observable<Response<CommonStringResponse>>

    @GET("wsc.app.pay.state/1.0.0/get")
    fun queryPayState(@Query("orderNo") orderNo: String?): Observable<Response<CommonIsSuccessResponse>>

    @GET("wsc.app.shop.sid/1.0.0/update")
    fun updateSid(@Query("sid") sid: String): Observable<Response<CommonBooleanResponse>>

}
