/*
 * Retrofit API posting a log string and access token as query parameters, answered by
 * BaseResponse; baseUrl gives the base address.
 */
package com.youzan.zanlog

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface LogService {
    @POST("youzan.mobilelog/1.0.0/create")
    fun createLog(
        @Query("log")
        log: String,
        @Query("access_token")
        token: String
    ) : Call<BaseResponse>

    companion object {
        val baseUrl: String
            get() = "https://gateway.example/api/oauthentry/"
    }
}
