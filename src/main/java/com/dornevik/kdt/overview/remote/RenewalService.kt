/*
 * Two parameterless Retrofit GETs, one for server info read as a renewal detail and one for the
 * shop lifecycle status; each emits the raw Response.
 */
package com.dornevik.kdt.overview.remote

import com.dornevik.kdt.overview.remote.response.RenewalDetailResponse
import com.dornevik.kdt.overview.remote.response.ShopLifecycleStatusResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface RenewalService {

    @GET("open.market.serverinfo/1.0.0/get")
    fun getServerInfo(): Observable<Response<RenewalDetailResponse>>

    @GET("wsc.app.shop.lifecycle.status/1.0.0/get")
    fun getLifecycleStatus(): Observable<Response<ShopLifecycleStatusResponse>>

}
