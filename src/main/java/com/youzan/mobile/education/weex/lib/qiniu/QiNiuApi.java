/*
 * Retrofit declarations for three GET endpoints, each returning an image upload token for one kind
 * of image: goods, certification or other. Each call yields an RxJava Observable of the raw
 * Retrofit Response. The certify and other calls send the map's entries as query parameters.
 * QiNiuService picks the call from its channel type.
 */
package com.youzan.mobile.education.weex.lib.qiniu;

import com.youzan.mobile.education.weex.lib.qiniu.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface QiNiuApi {
    @GET("youzan.goods.image.token/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getGoodsImageToken();

    @GET("youzan.certify.image.token/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getCertifyImageToken(@QueryMap HashMap<String, String> channelMap);

    @GET("youzan.other.image.token/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getOtherImageToken(@QueryMap HashMap<String, String> channelMap);
}
