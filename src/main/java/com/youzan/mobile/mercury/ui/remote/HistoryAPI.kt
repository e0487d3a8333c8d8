/*
 * Declares a Retrofit GET endpoint that pages through chat history and returns the raw HTTP
 * response inside an RxJava Observable.
 */
package com.youzan.mobile.mercury.ui.remote

import com.youzan.mobile.mercury.ui.remote.response.HistoryMessageResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface HistoryAPI {
    /**
     * direction defaults to 0; because it is nullable, passing null leaves the parameter out of
     * the query.
     */
    @GET("panama.assist.chat.history/1.0.0/get")
    fun getHistoryMessages(@Query("pageSize") pageSize: Int,
                           @Query("page") page: Int,
                           @Query("direction") direction: Int? = 0): Observable<Response<HistoryMessageResponse>>
}
