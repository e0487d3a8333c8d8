/*
 * Declares the multipart upload of one file part together with a token part.
 */
package com.youzan.mobile.zanlog.upload.service;

import com.youzan.mobile.zanlog.upload.response.QiNiuResponse;
import com.youzan.mobile.zanlog.upload.response.QiNiuUploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface QiNiuService {

    @Multipart
    @POST("https://up.qiniu.com")
    Observable<QiNiuResponse<QiNiuUploadResponse>> uploadFile(@Part("token") RequestBody token, @Part MultipartBody.Part file);
}
