/*
 * Retrofit endpoint that posts serialized logs as query parameters and parses the reply into
 * BaseResponse.
 */
package com.youzan.mobile.zanlog.report

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface LogService {
    /**
     * Relative path, resolved against baseUrl.
     */
    @POST("youzan.mobilelog/1.0.0/create")
    fun create(@Query("log") logs: String,
               @Query("access_token") accessToken: String): Call<BaseResponse>

    companion object {

        // Recomputed on each read but always the same constant string.
        val baseUrl: String
            get() = "https://logs.example/api/oauthentry/"
    }
}
