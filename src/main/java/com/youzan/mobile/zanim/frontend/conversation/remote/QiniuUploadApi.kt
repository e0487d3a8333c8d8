/*
 * Retrofit interface for a multipart file upload; its absolute URL overrides any base URL set on
 * the Retrofit instance.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface QiniuUploadApi {

    /**
     * The token goes as its own named part, while the file part carries its own name and headers.
     */
    @Multipart
    @POST("https://upload.qbox.me/")
    fun upload(@Part("token") token: RequestBody,
               @Part file: MultipartBody.Part): Observable<Response<UploadResponse>>

}
