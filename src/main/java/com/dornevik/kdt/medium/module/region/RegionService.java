/*
 * Retrofit interface for the region lookup; its single GET call sends each map entry as a URL
 * query parameter and emits the raw Response.
 */
package com.dornevik.kdt.medium.module.region;

import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * region service
 */
public interface RegionService {
    @GET("kdt.regions/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getRegions(@QueryMap HashMap<String, String> postVO);
}
