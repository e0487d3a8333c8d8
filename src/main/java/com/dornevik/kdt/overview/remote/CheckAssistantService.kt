/*
 * Retrofit calls for shop detection: startCheck begins a run and getStatus reads its status and
 * pending count. Both emit the raw Response.
 */
package com.dornevik.kdt.overview.remote

import com.dornevik.kdt.overview.remote.response.CheckStatusResponse
import com.dornevik.kdt.overview.remote.response.StartCheckAssistantResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface CheckAssistantService {

    @GET("wsc.app.detection/1.0.0/start")
    fun startCheck(): Observable<Response<StartCheckAssistantResponse>>

    @GET("wsc.app.detection.status/1.0.0/get")
    fun getStatus(): Observable<Response<CheckStatusResponse>>
}
