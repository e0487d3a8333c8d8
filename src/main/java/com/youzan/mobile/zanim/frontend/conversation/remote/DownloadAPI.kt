/*
 * Declares a GET whose full address is supplied per call through @Url, returning the raw body for
 * the caller to read or save.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Url

interface DownloadAPI {
    @GET
    fun downloadFile(@Url url: String) : Observable<ResponseBody>
}
