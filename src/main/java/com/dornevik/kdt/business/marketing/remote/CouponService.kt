/*
 * Declares coupon endpoints for Retrofit: list, detail, mini-program bind status, customer levels,
 * create and update. Each call returns an RxJava 2 Observable that wraps a Retrofit Response. An
 * HTTP error status therefore arrives as a Response with the failing code, while network failures
 * go to onError.
 */
package com.dornevik.kdt.business.marketing.remote

import com.dornevik.kdt.business.marketing.remote.response.CouponUserLevelResponse
import com.dornevik.kdt.business.marketing.remote.response.MarketingCouponDetailResponse
import com.dornevik.kdt.business.marketing.remote.response.MarketingCouponItemEditResponse
import com.dornevik.kdt.business.marketing.remote.response.MarketingCouponListResponse
import com.dornevik.kdt.business.marketing.remote.response.ShopBindWeAppStatusResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CouponService {


    /**
     * 获取优惠券列表
     */
    @GET("wsc.app.ump.coupon.list/1.0.0/get")
    fun getCouponList(
            @Query("page") page:Int,
            @Query("pageSize")pageSize:Int,
            @Query("status")status:Int):
            Observable<Response<MarketingCouponListResponse>>

    @GET("wsc.app.ump.coupon.detail/1.0.0/get")
    fun getCouponDetail(@Query("couponId")couponId: Long):
            Observable<Response<MarketingCouponDetailResponse>>

    /**
     * 查看店铺绑定小程序状态
     */
    @GET("wsc.app.coupon.shopbindweapp.status/1.0.0/get")
    fun getShopBindWeAppStatus():Observable<Response<ShopBindWeAppStatusResponse>>

    /**
     * 获取会员等级列表
     */
    @GET("wsc.app.ump.customerlevel.simplelist/1.0.0/get")
    fun getCustomerLevelList():Observable<Response<CouponUserLevelResponse>>

    /**
     * Every entry in the map becomes a form field in the POST body, so the caller's map alone
     * decides which coupon attributes are sent.
     */
    @POST("wsc.app.ump.coupon/1.0.0/create")
    @FormUrlEncoded
    fun createCoupon(@FieldMap params: Map<String, String>
    ):Observable<Response<MarketingCouponItemEditResponse>>


    /**
     * Uses the same form-map shape as createCoupon, so whatever identifies the coupon must be in
     * the map.
     */
    @POST("wsc.app.ump.coupon/1.0.0/update")
    @FormUrlEncoded
    fun updateCoupon(@FieldMap params: Map<String, String>
    ):Observable<Response<MarketingCouponItemEditResponse>>

}
