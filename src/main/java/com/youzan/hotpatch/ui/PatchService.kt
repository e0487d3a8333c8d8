/*
 * Retrofit GET calls for which the caller supplies the full request URL, returning either patch
 * metadata or a raw file body.
 */
package com.youzan.hotpatch.ui

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Url

interface PatchService {

    @GET
    fun getPatchInfo(@Url url: String): Observable<APubModel<PatchDetail>>

    @GET
    fun downFile(@Url url: String): Observable<ResponseBody>
}
