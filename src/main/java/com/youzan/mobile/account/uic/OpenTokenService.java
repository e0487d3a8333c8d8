/*
 * Retrofit interface that posts a client id and secret as form fields, with the response body
 * typed as a plain String instead of a parsed model.
 */
package com.youzan.mobile.account.uic;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * open token access service
 */
public interface OpenTokenService {

    @FormUrlEncoded
    @POST("/sso/open/initToken")
    Observable<Response<String>> fetchInitToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret);
}
