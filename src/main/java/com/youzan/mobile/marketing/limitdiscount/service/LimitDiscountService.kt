/*
 * Declares the Retrofit endpoints for limited-time discount activities. They fetch an activity's
 * detail, create or edit an activity, query the result of an edit and list goods page by page.
 * Every call is an HTTP GET that sends its arguments as query parameters. All calls but the goods
 * list return RxJava Observables wrapping the full Retrofit Response; the goods list returns a
 * Call for the caller to execute.
 */
package com.youzan.mobile.marketing.limitdiscount.service

import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountDetailResponse
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditResponse
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditResultResponse
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountGoodsSelectResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface LimitDiscountService {

    /**
     * Retrofit leaves a null activityId or key out of the query string instead of sending it
     * empty.
     */
    @GET("wsc.app.marketing.limitdiscount.result/1.0.0/query")
    fun getEditResult(@Query("activityId") activityId: Long?,
                      @Query("appType") appType: Int,
                      @Query("key") key: String?)
            : Observable<Response<LimitDiscountEditResultResponse>>

    @GET("wsc.app.marketing.limitdiscount.activity/1.0.0/get")
    fun getLimitDiscountDetail(@Query("activityId") activityId: Long): Observable<Response<LimitDiscountDetailResponse>>

    /**
     * Create and edit take the same free-form map, and each entry becomes one query parameter, so
     * the caller must turn every field into a string.
     */
    @GET("wsc.app.marketing.limitdiscount.activity/1.0.0/create")
    fun createActivity(@QueryMap params: MutableMap<String, String>): Observable<Response<LimitDiscountEditResponse>>

    @GET("wsc.app.marketing.limitdiscount.activity/1.0.0/edit")
    fun editActivity(@QueryMap params: MutableMap<String, String>): Observable<Response<LimitDiscountEditResponse>>

    @GET("wsc.app.marketing.limitdiscount.goods.share/1.0.0/list")
    fun getGoodsSelectList(@Query("activityId") activityId: Long?,
                           @Query("page") page: Int,
                           @Query("pageSize") pageSize: Int,
                           @Query("umpType") umpType: Int)
            : Call<LimitDiscountGoodsSelectResponse>
}
