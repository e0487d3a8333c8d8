package com.youzan.mobile.configcenter.remote;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The config server's patch endpoint as ZanConfigCenter calls it: the app's id and name and the
 * config version held locally; the answer carries the patches that lead from it to the newest.
 */
public interface ConfigCenterService {

    @GET("youzan.mobile.configs/1.0.0/get")
    Observable<Response<ConfigResponse>> configs(@Query("app_id") String appId,
                                                 @Query("app_name") String appName,
                                                 @Query("version") int version);
}
