/*
 * Retrofit endpoint returning an Observable of the cloud-show response, with the HTTP status kept.
 */
package com.dornevik.kdt.business.main.remote;

import com.dornevik.kdt.business.main.remote.response.YunResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;

public interface ZanYunService {

    @GET("youzan.app.cloudshow/1.0.0/get")
    Observable<Response<YunResponse>> fetchCloudShow();
}
