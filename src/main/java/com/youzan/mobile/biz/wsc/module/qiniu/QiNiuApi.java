/*
 * Retrofit endpoint that fetches an upload token through a GET request, sending the config name as
 * a query parameter.
 */
package com.youzan.mobile.biz.wsc.module.qiniu;

import com.youzan.mobile.biz.wsc.api.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface QiNiuApi {


    @GET("app.img.qiniu.token/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> fetchUploadToken(
            @Query("configName") String configName
    );

}
