/*
 * Retrofit declarations for order-related calls: reading an order's remark, changing it, and
 * changing a delivery address. The read is a GET with query parameters and returns the remark as a
 * String inside RemoteResponse. The two writes are form-encoded POSTs that return BaseResponse.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.response.RemoteResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 订单相关接口，备注，收货地址
 */

interface CheckOrderAPI {
    @GET(value = "youzan.message.order.remark/1.0.0/get")
    fun getOrderRemark(@Query("orderNo") orderNo:String,
                       @Query("kdtId") kdtId:String?) : Observable<Response<RemoteResponse<String>>>

    /**
     * Retrofit leaves null change, conversationId or kdtId fields out of the form body, while
     * orderNo is always included.
     */
    @FormUrlEncoded
    @POST("youzan.message.remark/1.0.0/modify")
    fun modifyRemark(@Field("orderNo") orderNo: String,
                     @Field("change") change: String?,
                     @Field("conversationId") conversationId: String?,
                     @Field("kdtId") kdtId: String?): Observable<Response<BaseResponse>>


    /**
     * 修改收货地址,参数：addressId，其他属性通过@FieldMap传递
     * 返回没有数据，只关注code码
     */
    @FormUrlEncoded
    @POST("youzan.message.address/1.0.0/modify")
    fun modifyAddress(@Field("addressId") addressId:Long,
                      @FieldMap addressMap:Map<String,String>): Observable<Response<BaseResponse>>
}
