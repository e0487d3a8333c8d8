/*
 * Retrofit interface for SMS captcha requests and the server time. Sending and verifying a captcha
 * pass their map entries as URL query parameters. Sending reports only success, while verification
 * also returns an expiry value. Each result arrives as an Observable wrapping the raw Response.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 申请校验码，校验校验码
 */
@Deprecated
public interface CaptchaService {
    @GET("kdt.auth.sms/1.0.0/send")
    Observable<Response<SuccessOrNotResponse>> retrieveCaptcha(@QueryMap Map<String, String> params);

    @GET("kdt.utility.time/1.0.0/get")
    Observable<Response<ServerTimeResponse>> retrieveServerTime();

    @GET("kdt.auth.sms/1.0.0/valid")
    Observable<Response<VerifyCaptchaResponse>> verifyCaptcha(@QueryMap Map<String, String> params);

}
