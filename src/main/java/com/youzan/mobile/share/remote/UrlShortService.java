/*
 * Retrofit declaration of the short-link request; the long link travels in the url query
 * parameter.
 */
package com.youzan.mobile.share.remote;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The shop server's link shortener.
 */
public interface UrlShortService {

    @GET("kdt.shorturl/1.0.0/get")
    Observable<Response<UrlResponse>> getShortUrl(@Query("url") String url);
}
