/*
 * Retrofit interface for account endpoints, each returning an RxJava Observable of the raw
 * Retrofit Response, so callers can check the HTTP status as well as the parsed body. Both POST
 * calls send every map entry as a form-encoded field, and both GET calls take no parameters.
 * Password change and the token-limit call share SuccessOrNotResponse, so callers read
 * isSuccessful() on either result.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 账号相关API，注册，修改密码
 */
@Deprecated
public interface AccountService {
    @GET("kdtpartner.account.admin/1.0.0/get")
    Observable<Response<AccountInfoResponse>> info();

    /**
     * FormUrlEncoded is required for FieldMap to be accepted; each map entry becomes one form
     * field.
     */
    @FormUrlEncoded
    @POST("kdtpartner.account.reg/1.0.0/post")
    Observable<Response<SignUpResponse>> signUp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("kdtpartner.account.password/1.0.0/update")
    Observable<Response<SuccessOrNotResponse>> changePassword(@FieldMap Map<String, String> params);

    @GET("kdtpartner.oauth.token/1.0.0/limit")
    Observable<Response<SuccessOrNotResponse>> uniqueAccessToken();
}
