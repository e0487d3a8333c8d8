package com.youzan.mobile.biz.wsc.ui.video.qiniu

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Qiniu form upload: the upload token and the file as multipart parts.
 */
interface QiniuUploadApi {

    @Multipart
    @POST("https://upload.qbox.me/")
    fun upload(@Part("token") token: RequestBody,
               @Part file: MultipartBody.Part): Observable<Response<QiniuUploadResponse>>
}
