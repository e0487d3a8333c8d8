/*
 * Declares Retrofit GET endpoints for group-buy marketing: creating, editing and fetching a group
 * sale, plus reading the shop's recharge status. Each call returns an RxJava Observable of the
 * whole Retrofit Response, so callers check the HTTP status and body themselves.
 */
package com.youzan.mobile.marketing.groupsale.service

import com.youzan.mobile.marketing.groupsale.entity.CreateGroupSaleResponse
import com.youzan.mobile.marketing.groupsale.entity.EditGroupSaleResponse
import com.youzan.mobile.marketing.groupsale.entity.GroupSaleDetailResponse
import com.youzan.mobile.marketing.groupsale.entity.ShopRechargeStatusResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface GroupSaleService {

    /**
     * All fields travel as query parameters. When tagIdList, rules or limitDays is null, Retrofit
     * leaves that parameter out of the URL.
     */
    @GET("youzan.app.marketing.group.buy/1.0.0/create")
    fun createGroupSale(
        @Query("goodsId") goodsId: Long,
        @Query("price") price: Int,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("tagIdList") tagIdList:String?,
        @Query("isCash") isCash: Int,
        @Query("rules") rules: String?,
        @Query("limitDays") limitDays: Int?
    ): io.reactivex.Observable<Response<CreateGroupSaleResponse>>

    /**
     * Takes the same parameters as createGroupSale, plus the id of the group sale to change.
     */
    @GET("youzan.app.marketing.group.buy/1.0.0/edit")
    fun editGroupSale(
        @Query("id") id:Long,
        @Query("goodsId") goodsId: Long,
        @Query("price") price: Int,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("tagIdList") tagIdList:String?,
        @Query("isCash") isCash: Int,
        @Query("rules") rules: String?,
        @Query("limitDays") limitDays: Int?
    ): io.reactivex.Observable<Response<EditGroupSaleResponse>>

    @GET("youzan.app.marketing.group.buy/1.0.0/get")
    fun getGroupSaleDetail(
        @Query("id")
        groupSaleId: Long
    ): io.reactivex.Observable<Response<GroupSaleDetailResponse>>

    /**
     * Takes no parameters.
     */
    @GET("youzan.app.marketing.recharge.status/1.0.0/get")
    fun getShopRechargeStatus(): io.reactivex.Observable<Response<ShopRechargeStatusResponse>>
}
