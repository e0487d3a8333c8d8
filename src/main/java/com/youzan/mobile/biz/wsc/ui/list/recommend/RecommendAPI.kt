/*
 * Retrofit interface that fetches one page of recommended goods for a conversation, wrapped in
 * CarmenResponse and emitted as an Observable of the raw Retrofit Response.
 */
package com.youzan.mobile.biz.wsc.ui.list.recommend

import com.youzan.mobile.remote.response.CarmenResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface RecommendAPI {
    @GET("shop.message.goods.recommend/1.0.0/list")
    fun getRecommends(@Query("conversation_id")
                      conversationId: String,
                      @Query("page")
                      page: Int,
                      @Query("page_size")
                      pageSize: Int): Observable<Response<CarmenResponse<Recommend>>>
}
