/*
 * Retrofit interface for two GET endpoints. Both return the raw Response, so callers can check
 * status and body themselves.
 */
package com.youzan.content.dispatch.network;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface FetchService {

    @GET("youzan.contentdelivery/1.0.0/getcontentlist")
    Observable<Response<ContentResponse>> fetchContentList(
        @QueryMap Map<String, String> queryMap
    );

    /**
     * apiPath fills the whole relative URL, and the query map supplies every parameter.
     */
    @GET("{apiPath}")
    Observable<Response<WServiceResponse>> fetchWService(
        @Path("apiPath") String apiPath,
        @QueryMap Map<String, String> queryMap);

}
