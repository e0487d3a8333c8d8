/*
 * Declares the Retrofit endpoints for solitaire group buying: listing activities and selectable
 * goods, fetching activity and share-post details, creating, updating and disabling an activity,
 * reading the shop's mini-program binding and running the solitaire check. Each method returns an
 * RxJava Observable that wraps retrofit2.Response. A non-2xx HTTP status is therefore still
 * emitted as a Response, and only network or conversion failures reach onError, so callers must
 * check the status and body themselves. GET calls send their arguments as query parameters, and
 * the POST calls are form-encoded, with each argument sent as a named field.
 */
package com.youzan.mobile.group_purchase.remote.service

import com.youzan.mobile.group_purchase.remote.response.BooleanResponse
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseDetailResponse
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseGoodsItemList
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseList
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseShareResponse
import com.youzan.mobile.group_purchase.remote.response.ShopBindMiniProgramStatus
import com.youzan.mobile.group_purchase.remote.response.SolitaireCheckResponse
import com.youzan.mobile.group_purchase.remote.response.StringResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Nullable arguments such as status, keyword, storeId and q are left out of the request when null,
 * which is how optional filters are skipped. The defaults on getWxdSolitaireGoodsList are Kotlin
 * default arguments, so they apply only to Kotlin callers, and Retrofit still sees the full
 * parameter list. That call pages with page_no and page_size, while the solitaire list endpoints
 * use page and pageSize. createSolitaire and updateSolitaire send the same form fields, and update
 * also sends the activity alias. Both pass itemIds as one string, so any list of ids must be
 * turned into that string first.
 */
interface GroupPurchaseService {
    /**
     * 获取接龙列表
     */
    @GET("wsc.app.solitaire/1.0.0/list")
    fun getGroupPurchaseList(@Query("page") page: Int,
                             @Query("pageSize") pageSize: Int,
                             @Query("status") status: Int?): Observable<retrofit2.Response<GroupPurchaseList>>

    /**
     * 获取商品列表
     */
    @GET("wsc.app.solitaire.goods/1.0.0/list")
    fun getGroupPurchaseGoodsList(@Query("page") page: Int,
                                  @Query("pageSize") pageSize: Int,
                                  @Query("keyword") keyword: String?): Observable<retrofit2.Response<GroupPurchaseGoodsItemList>>

    /**
     * 获取接龙可选商品列表
     */
    @FormUrlEncoded
    @POST("wxd.items/1.1.0/get")
    fun getWxdSolitaireGoodsList(@Field("page_no") pageNo: Int,
                                 @Field("page_size") pageSize: Int,
                                 @Field("q") q: String?,
                                 @Field("display") display: Int? = 1,
                                 @Field("order_by") orderBy: String? = "no:desc",
                                 @Field("goods_type") goodsType: Int? = 0,
                                 @Field("is_sold_out") isSoldOut: Int? = 0,
                                 @Field("fields") fields: String? = ""
    ): Observable<retrofit2.Response<GroupPurchaseGoodsItemList>>


    /**
     * 关闭接龙活动
     */
    @FormUrlEncoded
    @POST("wsc.app.solitaire/1.0.0/disable")
    fun disableSolitaire(
            @Field("alias") alias: String
    ): Observable<retrofit2.Response<BooleanResponse>>

    /**
     * 获取接龙详情
     */
    @GET("wsc.app.solitaire/1.0.0/detail")
    fun getSolitaireDetail(
            @Query("alias") alias: String,
            @Query("storeId") storeId: Long?
    ): Observable<retrofit2.Response<GroupPurchaseDetailResponse>>

    /**
     * 获取接龙发帖详情
     */
    @GET("wsc.app.solitaire.post/1.0.0/detail")
    fun getSharePostDetail(
            @Query("alias") alias: String,
            @Query("rootAlias") rootAlias: String): Observable<retrofit2.Response<GroupPurchaseShareResponse>>

    /**
     * 创建接龙
     */
    @FormUrlEncoded
    @POST("wsc.app.solitaire/3.0.0/create")
    fun createSolitaire(
            @Field("activityName") activityName: String,
            @Field("comment") comment: String,
            @Field("startTime") startTime: Long,
            @Field("endTime") endTime: Long,
            @Field("itemIds") itemIds: String
    ): Observable<retrofit2.Response<StringResponse>>

    /**
     * 更新接龙
     */
    @FormUrlEncoded
    @POST("wsc.app.solitaire/3.0.0/update")
    fun updateSolitaire(
            @Field("activityName") activityName: String,
            @Field("comment") comment: String,
            @Field("startTime") startTime: Long,
            @Field("endTime") endTime: Long,
            @Field("itemIds") itemIds: String,
            @Field("alias") alias: String
    ): Observable<retrofit2.Response<StringResponse>>

    /**
     * 微信小程序绑定状态
     */
    @GET("wsc.app.coupon.shopbindweapp.status/1.0.0/get")
    fun getMiniProgramBindStatus(): Observable<retrofit2.Response<ShopBindMiniProgramStatus>>


    /**
     * 接龙校验
     */
    @GET("wsc.app.solitaire/1.0.0/check")
    fun getSolitaireCheck(): Observable<retrofit2.Response<SolitaireCheckResponse>>

}
