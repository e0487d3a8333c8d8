/*
 * Retrofit service that posts a form with kdt_id, a page and a scene to request a small-program
 * code, and emits the wrapped NewSmallProgram result.
 */
package com.youzan.mobile.biz.retail.http.retrofit;

import com.youzan.mobile.biz.retail.share.smprogram.NewSmallProgram;
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ShareService {
    @FormUrlEncoded
    @POST("youzan.shop.weapp/1.0.0/codeunlimit")
    Observable<NetCarmenObjectResponse<NewSmallProgram>> createSmallProgramCode(@Field("kdt_id") String kdtId, @Field("page") String page, @Field("scene") String scene);
}
