package com.dornevik.kdt.medium.module.qiniu

import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Query

/**
 * Upload tokens (gateway) and the upload itself (the storage host's root).
 */
interface UpLoaderService {

    /** A public upload token of [channel]. */
    @GET("app.img.qiniu.token/1.0.0/get")
    fun getQiniuToken(@Query("configName") channel: String): Observable<Response<TokenResponse>>

    /** Token for goods pictures: response.upload_token. */
    @GET("youzan.goods.image.token/1.0.0/get")
    fun getGoodsImageToken(): Observable<Response<CommonJsonObjectResponse>>

    /** Token for certification pictures: response.upload_token. */
    @GET("youzan.certify.image.token/1.0.0/get")
    fun getCertifyImageToken(@QueryMap params: HashMap<String, String>): Observable<Response<CommonJsonObjectResponse>>

    /** Token for other pictures (avatars, logos, backgrounds): response.upload_token. */
    @GET("youzan.other.image.token/1.0.0/get")
    fun getOtherImageToken(@QueryMap params: HashMap<String, String>): Observable<Response<CommonJsonObjectResponse>>

    /** Stores a file with an upload token. */
    @Multipart
    @POST("/")
    fun uploadFile(@Part token: MultipartBody.Part, @Part file: MultipartBody.Part): Observable<Response<UploadResponse>>
}
