/*
 * Retrofit interface for one form-encoded POST that asks for an upload token. It sends
 * access_token and scope_id as form fields and returns the raw Response holding a
 * PublicTokenResponse as an RxJava 1 Observable.
 */
package com.youzan.mobile.zanuploader.http;

import com.youzan.mobile.zanuploader.http.response.PublicTokenResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CarmenTokenService {

    @FormUrlEncoded
    @POST("kdt.utility.qiniu.uploadtoken/1.0.0/generate")
    Observable<Response<PublicTokenResponse>> requestUploadToken(
            @Field("access_token") String access_token,
            @Field("scope_id") String scope_id);
}
