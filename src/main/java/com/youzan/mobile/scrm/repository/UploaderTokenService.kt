/*
 * Declares one Retrofit GET that fetches an image-upload token for a named config, returned as a
 * cold Observable of the raw Response.
 */
package com.youzan.mobile.scrm.repository

import com.youzan.mobile.scrm.entity.TokenResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface UploaderTokenService {
    /**
     * 获取图片上传Token
     */
    @GET("app.img.qiniu.token/1.0.0/get")
    fun getUploadToken(@Query("configName") configName: String): Observable<Response<TokenResponse>>
}
