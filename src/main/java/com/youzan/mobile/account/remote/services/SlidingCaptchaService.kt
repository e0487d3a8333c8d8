/*
 * Declares the three behavior-captcha requests: fetchCaptchaToken takes only a bizType, while
 * getCaptchaData and checkCaptcha both take a token string. Only checkCaptcha posts form fields;
 * the other two send query parameters.
 */
package com.youzan.mobile.account.remote.services

import com.youzan.mobile.account.model.captcha.SlidingCheckResponse
import com.youzan.mobile.account.remote.response.CaptchaDataResponse
import com.youzan.mobile.account.remote.response.CaptchaSessionResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SlidingCaptchaService {


    @GET("api/captcha/get-behavior-captcha-data.json")
    fun getCaptchaData(@Query("token")token:String,@Query("captchaType")captchaType:Int):Observable<CaptchaDataResponse>

    @GET("api/captcha/get-behavior-captcha-token.json")
    fun fetchCaptchaToken(@Query("bizType")bizType:Int):Observable<CaptchaSessionResponse>

    /**
     * Wrapping the result in Response means a non-2xx reply still arrives through onNext, so
     * callers must check isSuccessful and the body themselves.
     */
    @POST("api/captcha/check-behavior-captcha-data.json")
    @FormUrlEncoded
    fun checkCaptcha(@Field("token")token:String,@Field("bizType")bizType: Int,@Field("captchaType")captchaType:Int,@Field("userBehaviorData")userBehaviorData:String):Observable<Response<SlidingCheckResponse>>


}
