/*
 * Retrofit GET endpoint that returns the ad-source JSON as an Rx Observable of the raw Response,
 * so callers read the body themselves.
 */
package com.dornevik.kdt.business.ad

import com.google.gson.JsonObject

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

interface AppAdsSourceApi {
    @GET("app.ad.source/1.0.0/get")
    fun fetchAdSource(@Query("access_token") accessToken: String,
                      @Query("appType") appType: String,
                      @Query("deviceId") deviceId: String): Observable<Response<JsonObject>>
}
