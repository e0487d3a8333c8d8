package com.youzan.mobile.zanfeedback.remote

import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * Sends a user's feedback report: the text, the app and device facts, and the screenshot if one
 * was taken.
 */
interface FeedbackService {

    @Multipart
    @POST("youzan.app.feedback/1.0.0/create")
    fun submit(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
               @Part screenshot: MultipartBody.Part?): Observable<Response<BaseResponse>>
}
