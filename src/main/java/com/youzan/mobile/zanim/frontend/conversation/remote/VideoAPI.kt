/*
 * Retrofit GET endpoints for video messaging that fetch a video token, read the video
 * configuration and update the first-send state, each returning its own response type inside a
 * retrofit Response.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.UpdateResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface VideoAPI {

    @GET("com.youzan.message.video.token/1.0.0/get")
    fun getVideoToken(): Observable<Response<VideoResponse>>

    @GET("youzan.message.video.config/1.0.0/get")
    fun getVideoConfig(): Observable<Response<ConfigResponse>>

    /**
     * Uses GET even though the path names an update, and sends no parameters.
     */
    @GET("youzan.message.video.firstsend/1.0.0/update")
    fun updateVideoFirstSend(): Observable<Response<UpdateResponse>>
}
