/*
 * Retrofit interface for two GET calls on the same active-app endpoint family: set sends its map
 * as query parameters, delete sends none, and both parse to SuccessOrNotResponse.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PushService {
    @GET("kdtpartner.app.active/1.0.0/set")
    Observable<Response<SuccessOrNotResponse>> set(@QueryMap Map<String, String> params);


    @GET("kdtpartner.app.active/1.0.0/delete")
    Observable<Response<SuccessOrNotResponse>> delete();
}
