/*
 * Declares Retrofit form-encoded POST calls for the account flows (password login, SMS sending,
 * SMS login, registration and verification, password rewrite, one-click login, third-party login
 * and security-certificate status), each returning an RxJava 2 Observable of its own result type.
 * Every call takes its form fields as one flat string map that the caller builds. Only sendSms and
 * loginByThird decide part of the address at call time.
 */
package com.youzan.mobile.account.remote.services

import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.OneKeyLoginResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.model.login.SecurityCertResult
import com.youzan.mobile.account.model.login.ThirdLoginResult
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface NewAccountService {


    @POST("api/login/native/by-password.json")
    @FormUrlEncoded
    fun loginByPassword(
        @FieldMap
        params: Map<String, String>): Observable<LoginResult>

    @POST
    @FormUrlEncoded
    fun sendSms(@Url url: String, @FieldMap params: Map<String, String>)
            : Observable<BaseAccountResult>

    @POST("api/login/native/by-sms.json")
    @FormUrlEncoded
    fun loginBySms(
        @FieldMap
        params: Map<String, String>
    ): Observable<LoginResult>

    @POST("api/login-and-register/native/by-sms.json")
    @FormUrlEncoded
    fun loginAndRegisterBySms(
        @FieldMap
        params: Map<String, String>
    ): Observable<LoginResult>

    @POST("api/auth/security/native/by-sms.json")
    @FormUrlEncoded
    fun verifyBySms(@FieldMap params: Map<String, String>)
            : Observable<BaseAccountResult>

    @POST("api/register/native/by-sms.json")
    @FormUrlEncoded
    fun registerBySms(@FieldMap params: Map<String, String>)
            : Observable<RegisterResult>

    @POST("api/login/native/one-click.json")
    @FormUrlEncoded
    fun loginByTencent(@FieldMap params: Map<String, String>)
            : Observable<OneKeyLoginResult>

    @POST("api/rewrite/native/by-sms.json")
    @FormUrlEncoded
    fun reWriteBySms(@FieldMap params: Map<String, String>)
            : Observable<ChangePasswordResult>

    /**
     * Retrofit fills {type} from the type argument, so "weixin" gives
     * api/auth/weixin/native/by-code.json.
     */
    @POST("api/auth/{type}/native/by-code.json")
    @FormUrlEncoded
    fun loginByThird(@Path ("type") type:String , @FieldMap params: Map<String, String>)
            : Observable<ThirdLoginResult>

    @POST("api/auth/security/native/cert-status.json")
    @FormUrlEncoded
    fun securityCert(@FieldMap params: Map<String, String>)
            : Observable<SecurityCertResult>
}
