package com.youzan.mobile.weexmodule.http;

import com.youzan.mobile.remote.response.CarmenResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface for calls to any relative path; encoded = true puts the path into the URL as
 * given, so its slashes are kept. postForm sends the map as form fields and getQuery sends it as
 * query parameters, and both emit the full Retrofit Response wrapping a CarmenResponse.
 */
public interface CarmenService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<Response<CarmenResponse<Object>>> postForm(@Path(value = "path", encoded = true) String path, @FieldMap Map<String ,Object> form);

    @GET("{path}")
    Observable<Response<CarmenResponse<Object>>> getQuery(@Path(value = "path", encoded = true) String path, @QueryMap Map<String ,Object> query);

}
