/*
 * Declares two Retrofit GET calls, relative to the client's base URL, each returning the raw
 * Response around a CarmenResponse so that callers see both the HTTP status and the body.
 */
package com.youzan.mobile.mercury.connection.api

import com.youzan.mobile.remote.response.CarmenResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface PanamaTokenApi {

    @GET("panama.assist.customer/1.0.0/get")
    fun fetchCustomer(): Observable<Response<CarmenResponse<PanamaCustomerInfo>>>

    /**
     * 获取用户当前是否被答疑客服服务中
     */
    @GET("panama.assist.assiststatus/1.0.0/get")
    fun fetchAssistStatus(): Observable<Response<CarmenResponse<Int>>>
}
