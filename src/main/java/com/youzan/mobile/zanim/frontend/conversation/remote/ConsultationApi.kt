package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.CarmenResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConsultationResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 咨询相关api
 */
interface ConsultationApi {

    // 获取在线客服相关配置
    @GET(value = "youzan.message.setting.shop/1.0.0/get")
    fun getSettings(): Observable<Response<CarmenResponse<ConsultationResponse>>>

    /**
     * 修改客户超时时间业务，参数为：customer_timeout_minutes
     *
     * 单位是分钟
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun updateCustomerTimeoutMinutes(@Field("customer_timeout_minutes") serviceTimeoutMinutes: Int): Observable<Response<CarmenResponse<Any>>>

    /**
     * 修改客户服务超时时间提示语业务，参数为：customer_service_timeout_msg
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun updateCustomerTimeoutMsg(@Field("customer_service_timeout_msg") serviceTimeoutMsg: String): Observable<Response<CarmenResponse<Any>>>

    /**
     * 开启/关闭客户超时回复
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun updateCustomerTimeoutEnabled(@Field("customer_timeout_enabled") customerTimeoutEnabled: Boolean): Observable<Response<CarmenResponse<Any>>>

    /**
     * 修改客户服务超时时间业务，参数为：customer_service_timeout_minutes
     *
     * 单位是分钟
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun updateCustomerServiceTimeoutMinutes(@Field("customer_service_timeout_minutes") customerTimeoutMinutes: Int): Observable<Response<CarmenResponse<Any>>>

    /**
     * 修改客户超时时间提示语业务，参数为：customer_timeout_msg
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun updateCustomerServiceTimeoutMsg(@Field("customer_timeout_msg") customerTimeoutMsg: String): Observable<Response<CarmenResponse<Any>>>

    /**
     * 开启/关闭客户服务超时回复
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun updateCustomerServiceTimeoutEnabled(@Field("customer_service_timeout_enabled") customerTimeoutEnabled: Boolean): Observable<Response<CarmenResponse<Any>>>
}
