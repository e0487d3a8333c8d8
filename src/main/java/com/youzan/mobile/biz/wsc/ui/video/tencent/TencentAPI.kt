/*
 * Declares the Retrofit endpoints for the video flow. They fetch an upload token for a file name,
 * post a multipart body to a URL given at call time, create a video record from a file path, and
 * publish it with a name. Every call returns an Observable of a raw Response, so callers can
 * inspect the HTTP status.
 */
package com.youzan.mobile.biz.wsc.ui.video.tencent

import com.youzan.mobile.biz.wsc.api.response.CommonJsonObjectResponse
import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface TencentAPI {

    @GET("youzan.app.good.video.token/1.0.0/get")
    fun getVideoToken(@Query("fileName") fileName: String)
            :Observable<Response<VideoTokenResponse>>

    /**
     * The full upload URL and the Authorization header value are supplied per call rather than
     * fixed in the annotation.
     */
    @POST
    fun uploadFile(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Body body: MultipartBody)
            : Observable<Response<BaseResponse>>

    @POST("youzan.app.good.video/1.0.0/create")
    @FormUrlEncoded
    fun createVideo(@Field("filePath") filePath: String)
            : Observable<Response<BaseResponse>>

    /**
     * Unlike create, publish returns a CommonJsonObjectResponse body and also sends the video
     * name.
     */
    @POST("youzan.app.good.video/1.0.0/publish")
    @FormUrlEncoded
    fun publishVideo(
            @Field("filePath") filePath: String,
            @Field("videoName") videoName: String)
            : Observable<Response<CommonJsonObjectResponse>>
}
