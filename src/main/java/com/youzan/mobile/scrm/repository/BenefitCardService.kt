/*
 * Declares the Retrofit HTTP contract for benefit-card work. It covers listing, reading, creating,
 * updating, enabling and refunding cards, plus the lookups around issuing one to a customer:
 * member detail, apply check, sub-shop allow list, shop search, order creation and authorisation.
 * Each method maps to one relative API path plus query or form parameters. Each returns a cold
 * RxJava Observable of the raw Retrofit Response, so nothing is sent until subscription and every
 * subscription sends a fresh request. HTTP error statuses arrive as a Response for the caller to
 * inspect, while transport failures come through onError; the methods share no state.
 */
package com.youzan.mobile.scrm.repository

import com.youzan.mobile.scrm.entity.AcquireLinkResponse
import com.youzan.mobile.scrm.entity.BenefitCardAvailableListResponse
import com.youzan.mobile.scrm.entity.BenefitCardListResponse
import com.youzan.mobile.scrm.entity.BenefitCardResponse
import com.youzan.mobile.scrm.entity.BenefitListResponse
import com.youzan.mobile.scrm.entity.CanRefundGiftResponse
import com.youzan.mobile.scrm.entity.CheckApplyResponse
import com.youzan.mobile.scrm.entity.ChooseShopResponse
import com.youzan.mobile.scrm.entity.CouponListResponse
import com.youzan.mobile.scrm.entity.CreateBenefitCardOrderResponse
import com.youzan.mobile.scrm.entity.CustomerAuthQueryResponse
import com.youzan.mobile.scrm.entity.CustomerAuthorizeResponse
import com.youzan.mobile.scrm.entity.CustomerCardOperationHistoryResponse
import com.youzan.mobile.scrm.entity.CustomerResponse
import com.youzan.mobile.scrm.entity.MemberDetailResponse
import com.youzan.mobile.scrm.entity.PresentListResponse
import com.youzan.mobile.scrm.entity.SelectSubShopAllowListResponse
import com.youzan.mobile.scrm.entity.Success2Response
import com.youzan.mobile.scrm.entity.SuccessResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BenefitCardService {

    /**
     * 获取权益卡列表
     */
    @GET("wsc.app.custom.rightscard/1.0.0/list")
    fun getBenefitCardList(@Query("page") page: Int = 1,
                           @Query("pageSize") pageSize: Int = 100): Observable<Response<BenefitCardListResponse>>

    /**
     * 获取手机号对应的顾客详细资料
     */
    @GET("wsc.app.custom.detail/1.0.0/get")
    fun getMemberDetail(@Query("mobile") mobile: String): Observable<Response<MemberDetailResponse>>

    /**
     * 通过手机号查询商家会员信息
     */
    @GET("wsc.app.verification.customer/1.0.0/get")
    fun getCustomer(@Query("userType") userType: Int, @Query("userId") userId: String): Observable<Response<CustomerResponse>>

    /**
     * 获取权益卡
     */
    @GET("wsc.app.custom.rightscard/2.0.0/get")
    fun getBenefitCard(@Query("alias") alias: String, @Query("cardId") cardId: Long): Observable<Response<BenefitCardResponse>>

    /**
     * 生成获取权益卡链接
     */
    @GET("wsc.app.custom.rightscard.qrcodes/1.0.0/get")
    fun getAcquireLink(@Query("cardAlias") cardAlias: String): Observable<Response<AcquireLinkResponse>>

    /**
     * 获取权益卡操作记录
     */
    @GET("wsc.app.custom.rightscard.apply.history/1.0.0/list")
    fun getAcquireBenefitCardHistory(@Query("page") page: Int, @Query("pageSize") pageSize: Int = 20): Observable<Response<CustomerCardOperationHistoryResponse>>

    /**
     * 退权益卡
     */
    @GET("wsc.app.custom.rightscard/1.0.0/refund")
    fun refundBenefitCard(@Query("operatorName") operatorName: String,
                          @Query("userID") userID: Long,
                          @Query("type") type: Int,
                          @Query("number") number: String,
                          @Query("recycleBenefit") recycleBenefit: Boolean,
                          @Query("expense") expense: Long?): Observable<Response<Success2Response>>

    /**
     * 返还权益时请求可返还权益列表
     */
    @GET("wsc.app.custom.rightscard.recycledbenefits/1.0.0/list")
    fun getRefundableGifts(@Query("cardID") cardID: Long, @Query("userID") userID: Long): Observable<Response<CanRefundGiftResponse>>

    /**
     * 获取退权益记录
     */
    @GET("wsc.app.custom.rightscard.refund.history/1.0.0/list")
    fun getRefundBenefitCardHistory(@Query("page") page: Int, @Query("pageSize") pageSize: Int = 20): Observable<Response<CustomerCardOperationHistoryResponse>>

    /**
     * Returns one page of BenefitListResponse from the card options list. Callers must supply
     * page, while pageSize falls back to 20 for Kotlin callers. This matches the other paged lists
     * here except getBenefitCardList, which defaults to 100.
     */
    @GET("wsc.app.custom.rightscard.options/1.0.0/list")
    fun getBenefitList(@Query("page") page: Int, @Query("pageSize") pageSize: Int = 20): Observable<Response<BenefitListResponse>>

    /**
     * 查询接口之前的接口，可以看到是否已经申请过该卡
     */
    @GET("wsc.app.custom.rightscard.apply/1.0.0/check")
    fun checkApply(@Query("cardID") cardId: Long, @Query("phone") phone: String): Observable<Response<CheckApplyResponse>>

    /**
     * 创建权益卡订单时如果在子店中则需要判断子店是否允许
     */
    @GET("youzan.app.scrm.card.query/1.0.0/whitelist")
    fun getSubShopAllowList(): Observable<Response<SelectSubShopAllowListResponse>>

    /**
     * 查询权益卡可领取的权益卡列表 (授权)
     */
    @GET("wsc.app.custom.rightscard.alternatives/1.0.0/list")
    fun getAvailableBenefitCardList(@Query("page") page: Int, @Query("pageSize") pageSize: Int = 20): Observable<Response<BenefitCardAvailableListResponse>>

    /**
     * 创建权益卡订单
     */
    @FormUrlEncoded
    @POST("youzan.app.scrm.member/1.0.0/apply")
    fun createBenefitCardOrder(@Field("appSource") appSource: String?,
                               @Field("type") type: Int,
                               @Field("adminName") admin: String,
                               @Field("phone") phone: String,
                               @Field("goodsId") goodsId: Long,
                               @Field("skuId") skuId: Long,
                               @Field("price") price: Long?,
                               @Field("deviceId") deviceId: String?,
                               @Field("deviceName") deviceName: String?,
                               @Field("deviceType") deviceType: String?): Observable<Response<CreateBenefitCardOrderResponse>>

    /**
     * 获取可选门店列表
     */
    @GET("youzan.app.scrm.card.shop/1.0.0/search")
    fun searchShops(@Query("keyword") keyword: String?,
                    @Query("page") page: Int,
                    @Query("pageSize") pageSize: Int): Observable<Response<ChooseShopResponse>>

    /**
     * 创建权益卡
     */
    @FormUrlEncoded
    @POST("wsc.app.custom.rightscard/2.0.0/create")
    fun createBenefitCard(@Field("jsonString") jsonString: String, @Field("operatorName") operatorName: String): Observable<Response<Success2Response>>

    /**
     * 更新权益卡
     */
    @FormUrlEncoded
    @POST("wsc.app.custom.rightscard/2.0.0/update")
    fun updateBenefitCard(@Field("jsonString") jsonString: String, @Field("operatorName") operatorName: String): Observable<Response<Success2Response>>

    /**
     * 设置权益卡是否可领取
     */
    @GET("wsc.app.custom.rightscard.onsales/1.0.0/set")
    fun setCardOnSales(@Query("adminName") adminName: String,
                       @Query("cardAlias") cardAlias: String,
                       @Query("enable") enable: Boolean): Observable<Response<SuccessResponse>>

    /**
     * 设置权益卡是否生效
     */
    @GET("wsc.app.custom.rightscard.enable/1.0.0/set")
    fun setCardEnabled(@Query("adminName") adminName: String,
                       @Query("cardAlias") cardAlias: String,
                       @Query("enable") enable: Boolean): Observable<Response<SuccessResponse>>

    /**
     * Sends jsonString as a URL query parameter rather than a form body, so the JSON is
     * percent-encoded into the URL. Passing null drops the parameter altogether.
     */
    @GET("wsc.app.custom.rightscard.gifts/1.0.0/get")
    fun getPresents(@Query("jsonString") jsonString: String?): Observable<Response<PresentListResponse>>

    /**
     * Posts to the same create-member path as CustomerService.createMemberForm, but every field
     * here is nullable and there are no guide, bizType or memberType fields. Any null argument is
     * omitted from the form body rather than sent empty, and tagIds travels as a single string.
     */
    @FormUrlEncoded
    @POST("wsc.app.custom.createmember/1.0.0/create")
    fun createMember(@Field("adminName") admin: String?,
                     @Field("cardId") cardId: Long?,
                     @Field("mobile") mobile: String?,
                     @Field("name") name: String?,
                     @Field("gender") gender: Int?,
                     @Field("birthday") birthday: String?,
                     @Field("remark") remark: String?,
                     @Field("tagIds") tagIds: String?): Observable<Response<SuccessResponse>>

    /**
     * Same path and parameters as CustomerService.getCustomerAuthStatus; phone and adminName are
     * both non-null, so neither is ever dropped from the query.
     */
    @GET("youzan.app.scrm.customer.auth/1.0.0/get")
    fun getCustomerAuthStatus(@Query("phone") phone: String, @Query("adminName") adminName: String): Observable<Response<CustomerAuthQueryResponse>>

    /**
     * Like getPresents, the filter arrives as one query string named jsonString, and a null value
     * leaves it out; the reply is parsed as CouponListResponse.
     */
    @GET("wsc.app.custom.rightscard.coupons/1.0.0/get")
    fun getCoupons(@Query("jsonString") jsonString: String?): Observable<Response<CouponListResponse>>

    /**
     * Hits the same path as CustomerService.authorizeCustomer, but here deviceId is non-null, so
     * the parameter is always present; the CustomerService version accepts null and then omits it.
     * Because this is a GET, the link value travels in the URL query and Retrofit encodes it.
     */
    @GET("youzan.app.scrm.customer/1.0.0/auth")
    fun authorizeCustomer(@Query("phone") phone: String,
                          @Query("adminName") adminName: String,
                          @Query("deviceId") deviceId: String,
                          @Query("link") link: String): Observable<Response<CustomerAuthorizeResponse>>

}
