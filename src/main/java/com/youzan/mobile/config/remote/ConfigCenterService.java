/*
 * Retrofit interface with two form-encoded POST calls. Each returns an RxJava Observable wrapping
 * the full Retrofit Response, so callers see the HTTP status as well as the body. One call
 * exchanges a client id and secret for an access token. The other fetches app configs, sending the
 * local version id, that token and a device id.
 */
package com.youzan.mobile.config.remote;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ConfigCenterService {

    @FormUrlEncoded
    @POST("open/initToken")
    Observable<Response<AccessTokenResponse>> initToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret);

    @FormUrlEncoded
    @POST("wsc.appconfigs/1.0.2/get")
    Observable<Response<ConfigResponse>> fetchAppConfigs(
            @Field("sdkVersion") String sdkVersion,
            @Field("os") String os,
            @Field("extras") String extras,
            @Field("version") String version,
            @Field("configKey") String configKey,
            @Field("localVersionId") int localVersionId,
            @Field("access_token") String access_token,
            @Field("dfp") String device_id);

}
