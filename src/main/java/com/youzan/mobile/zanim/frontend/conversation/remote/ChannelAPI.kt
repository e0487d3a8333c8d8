/*
 * Declares one Retrofit call that fetches the app configuration as an untyped Gson JsonObject, so
 * callers read its fields by name.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET

internal interface ChannelAPI {
    @GET("youzan.message.app.config/1.0.0/get")
    fun getAppConfig(): Observable<Response<JsonObject>>
}
