/*
 * Declares the Retrofit HTTP contract for customer and member work. It covers looking up and
 * searching customers, checking a mobile number for an existing member, reading stored-value info
 * and tags, creating a member, authorising a customer, and fetching the new-member recruit code
 * and its on/off status. Every method returns a cold RxJava Observable wrapping the raw Retrofit
 * Response, so nothing is sent until subscription. HTTP error statuses arrive as a Response for
 * the caller to check rather than as an error signal, and the methods share no state.
 */
package com.youzan.mobile.scrm.repository

import com.youzan.mobile.scrm.entity.CheckMemberResponse
import com.youzan.mobile.scrm.entity.CreateMemberFormResponse
import com.youzan.mobile.scrm.entity.CustomerAuthQueryResponse
import com.youzan.mobile.scrm.entity.CustomerAuthorizeResponse
import com.youzan.mobile.scrm.entity.CustomerTagResponse
import com.youzan.mobile.scrm.entity.GetCustomerListResponse
import com.youzan.mobile.scrm.entity.MemberDetailResponse
import com.youzan.mobile.scrm.entity.MemberRecruitCodeResponse
import com.youzan.mobile.scrm.entity.MemberRecruitStatusResponse
import com.youzan.mobile.scrm.entity.StoredInfoResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getMemberDetail, authorizeCustomer and getCustomerAuthStatus use the same paths as
 * BenefitCardService, except that deviceId here is nullable and dropped from the query when null.
 * createMemberForm posts to the same create path as BenefitCardService.createMember, but with
 * required birthday, gender and mobile plus guide, bizType and memberType fields. Nullable
 * arguments such as keywords, tags and hostKdtId are omitted from the request when null.
 */
interface CustomerService {

    /**
     * 获取手机号对应的顾客详细资料
     */
    @GET("wsc.app.custom.detail/1.0.0/get")
    fun getMemberDetail(@Query("mobile") mobile: String): Observable<Response<MemberDetailResponse>>

    /**
     * 搜索顾客
     */
    @GET("wsc.app.custom.search/1.0.0/get")
    fun searchCustomers(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("keywords") keywords: String?,
            @Query("tags") tags: String?
    ): Observable<Response<GetCustomerListResponse>>

    /**
     * 检查手机号对应的会员
     */
    @GET("wsc.app.custom.checkmember/1.0.0/get")
    fun checkMember(@Query("mobile") mobile: String): Observable<Response<CheckMemberResponse>>

    /**
     * 获取储值信息
     */
    @GET("wsc.app.custom.store/1.0.0/get")
    fun getStoredInfo(): Observable<Response<StoredInfoResponse>>

    /**
     * 获取顾客标签列表
     */
    @GET("kdt.crm.tags/1.0.1/get")
    fun getCustomerTags(): Observable<Response<CustomerTagResponse>>

    /**
     * 创建会员
     */
    @FormUrlEncoded
    @POST("wsc.app.custom.createmember/1.0.0/create")
    fun createMemberForm(
            @Field("adminName") admin: String,
            @Field("birthday") birth: String,
            @Field("gender") gender: Int,
            @Field("mobile") mobile: String,
            @Field("name") name: String?,
            @Field("remark") remark: String?,
            @Field("tagIds") tags: String?,
            @Field("isGuide") isGuide: Boolean,
            @Field("guideId") guideStaffId: Long,
            @Field("guideKdtId") guideKdtId: Long,
            @Field("bizType") bizType: Int,
            @Field("memberType") memberType: Int
    ): Observable<Response<CreateMemberFormResponse>>

    /**
     * 授权顾客
     */
    @GET("youzan.app.scrm.customer/1.0.0/auth")
    fun authorizeCustomer(
            @Query("phone") phone: String,
            @Query("adminName") adminName: String,
            @Query("deviceId") deviceId: String?,
            @Query("link") link: String
    ): Observable<Response<CustomerAuthorizeResponse>>

    /**
     * 获取顾客授权状态
     */
    @GET("youzan.app.scrm.customer.auth/1.0.0/get")
    fun getCustomerAuthStatus(
            @Query("phone") phone: String,
            @Query("adminName") adminName: String
    ): Observable<Response<CustomerAuthQueryResponse>>

    /**
     * 获取新人建档链接
     */
    @GET("wsc.app.customer.member.code/1.0.0/get")
    fun getMemberRecruitCode(
            @Query("type") type: Int,
            @Query("hostKdtId") hostKdtId: Long?,
            @Query("bizType") bizType: String,
            @Query("isGuide") isGuide: Boolean
    ): Observable<Response<MemberRecruitCodeResponse>>

    /**
     * 检查当前账号是否开启新人建档
     */
    @GET("wsc.app.customer.member.status/1.0.0/get")
    fun getMemberRecruitStatus(): Observable<Response<MemberRecruitStatusResponse>>
}
