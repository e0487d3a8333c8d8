/*
 * Retrofit service that downloads any absolute URL as a streamed body, so the whole response is
 * not buffered in memory first.
 */
package com.youzan.mobile.biz.retail.http.retrofit;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FileService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
