/*
 * Declares a Retrofit GET endpoint with no parameters that fetches quick-guide items as a list
 * response inside an RxJava Observable.
 */
package com.youzan.mobile.mercury.ui.remote

import com.youzan.mobile.remote.response.CarmenListResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface PanamaGuideApi {
    @GET("panama.assist.quickguide/1.0.0/get")
    fun getQuickGuideItems(): Observable<Response<CarmenListResponse<PanamaGuideItem>>>
}
