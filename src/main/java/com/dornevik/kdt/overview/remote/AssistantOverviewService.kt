/*
 * Single Retrofit GET for the detection overview; it emits the raw Response, so callers check
 * status and body.
 */
package com.dornevik.kdt.overview.remote

import com.dornevik.kdt.overview.remote.response.AssistantOverviewResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface AssistantOverviewService {

    @GET("wsc.app.detection.overview/1.0.0/get")
    fun getOverview(): Observable<Response<AssistantOverviewResponse>>
}
