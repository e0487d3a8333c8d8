package com.dornevik.kdt.overview.remote;

import com.dornevik.kdt.overview.remote.response.VerifyResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 核销接口定义
 */

public interface VerifyService {
    /*
        核销码检验 获取参数
    */
    @FormUrlEncoded
    @POST("wsc.app.scan/1.0.0/verify")
    Observable<Response<VerifyResponse>> verifyCode(@Field("type") String type,
                                                    @Field("code") String code,
                                                    @Field("verify_type") String verify_type);
}
