/*
 * Retrofit service with one GET to a fixed absolute endpoint, passing item ids and a method name
 * as query parameters and emitting the wrapped image DTO.
 */
package com.youzan.mobile.biz.retail.http.retrofit;

import com.youzan.mobile.biz.retail.http.dto.ImageDTO;
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ImageService {
        //图片接口
    @GET("https://open.api.example/api/oauthentry/")
    Observable<NetCarmenObjectResponse<ImageDTO>> getImages(@Query("num_iid") String itemIds, @Query("method") String method);
}
