/*
 * Retrofit declarations of three GET endpoints, relative to the client's base URL, each emitting a
 * Retrofit Response that wraps a CommonJsonObjectResponse. The goods call sends no parameters; the
 * other two send every entry of their map as a query parameter.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu;

import com.youzan.mobile.servicecentersdk.lib.qiniu.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface QiNiuApi {

    @GET("youzan.goods.image.token/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getGoodsImageToken();

    @GET("youzan.certify.image.token/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getCertifyImageToken(@QueryMap HashMap<String, String> params);

    @GET("youzan.other.image.token/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getOtherImageToken(@QueryMap HashMap<String, String> params);


}
