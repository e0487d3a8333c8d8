package com.dornevik.kdt.business.verification.remote;

import com.dornevik.kdt.business.verification.remote.response.BenefitListResponse;
import com.dornevik.kdt.business.verification.remote.response.CustomerInfoResponse;
import com.dornevik.kdt.business.verification.remote.response.VerifyBenefitResponse;
import com.dornevik.kdt.business.verification.remote.response.VerifyCouponResponse;
import com.dornevik.kdt.business.verification.remote.response.VerifyQrCodesResponse;
import com.dornevik.kdt.business.verification.remote.response.VerifyResponse;
import com.dornevik.kdt.business.verification.remote.response.VerifyTypeListResponse;
import com.dornevik.kdt.medium.biz.coupon.VerifiedCouponResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Mixes RxJava 2 Observable (io.reactivex) and RxJava 1 rx.Observable return types; each caller
 * must subscribe with the matching library version.
 */
public interface VerifyService {

    /**
     * 获取核销权益列表
     *
     * @return Observable
     */
    @POST("wsc.verify.type.list/1.0.0/get")
    Observable<Response<VerifyTypeListResponse>> getVerifyTypeList();

    /**
     * 获取身份信息
     *
     * @param userType 用户类型
     * @param userId   用户id
     * @return Observable
     */
    @GET("wsc.app.verification.customer/1.0.0/get")
    Observable<Response<CustomerInfoResponse>> getCustomerInfo(
            @Query("userType") int userType,
            @Query("userId") String userId);

    /**
     * 获取权益列表
     *
     * @param userType  用户类型
     * @param userId    用户id
     * @param cardNo    会员卡号
     * @param benefitId 权益id
     * @return Observable
     */
    @GET("wsc.app.verification.benefit/1.0.0/list")
    Observable<Response<BenefitListResponse>> getBenefitList(
            @Query("userType") int userType,
            @Query("userId") String userId,
            @Query("cardNo") String cardNo,
            @Query("benefitId") Long benefitId);

    /**
     * 验证权益
     *
     * @param buyerId           用户唯一ID
     * @param benefitVerifyCode 权益验证码
     * @param verifyType        权益类型
     * @param storeId           门店id
     * @return Observable
     */
    @POST("wsc.app.benefit/1.0.0/verify")
    Observable<Response<VerifyBenefitResponse>> verifyBenefit(
            @Query("userId") Long buyerId,
            @Query("benefitVerification") String benefitVerifyCode,
            @Query("verifyType") Integer verifyType,
            @Query("storeId") Long storeId);

    /**
     * 核销扫码
     *
     * @param type   类型
     * @param code   扫描到的码
     * @param cardNo 作为 verifyType 提交
     * @return Response<VerifyResponse>
     */
    @FormUrlEncoded
    @POST("wsc.app.scan/3.0.0/verify")
    Observable<Response<VerifyResponse>> verifyScanCode(@Field("type") String type, @Field("code")
            String code, @Field("verifyType") String cardNo);

    /**
     * 获取核销(扫描)码列表
     *
     * @param offlineId 线下门店唯一id
     * @return Response<VerifyQrCodesResponse>
     */
    @GET("youzan.ebiz.mall.trade.selffetch.codes/1.0.0/get")
    rx.Observable<Response<VerifyQrCodesResponse>> getSelfFetchCodes(
            @Query("offline_id") int offlineId);

    /**
     * 获取电子卡券信息
     *
     * @param code 验证码
     * @return VirtualTicket 信息
     */
    @GET("kdt.trade.virtualticket/1.0.0/get")
    rx.Observable<Response<VerifyCouponResponse>> getVirtualTicket(@Query("code") String code);

    /**
     * 核销优惠卡券
     *
     * @param code 核销码
     * @return 优惠卡券信息
     */
    @GET("youzan.ump.coupon.consume/3.0.0/get")
    rx.Observable<Response<VerifiedCouponResponse>> consumeCoupon(@Query("code") String code);
}
