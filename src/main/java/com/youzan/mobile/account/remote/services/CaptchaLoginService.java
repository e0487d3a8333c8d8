/*
 * Retrofit interface that posts the login parameters as a form-encoded body to the by-pass login
 * endpoint and emits the parsed LoginResult through an RxJava Observable.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.model.login.LoginResult;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CaptchaLoginService {

    @POST("api/login/native/by-pass.json")
    @FormUrlEncoded
    @NotNull
    Observable<LoginResult> login(@FieldMap @NotNull Map<String, String> params);

}
