/*
 * Retrofit query for queue information about one conversation in a given channel.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface QueueApi {

    /**
     * Both values become query parameters, and the Response wrapper lets callers check the HTTP
     * status before reading the BooleanResponse body.
     */
    @GET("youzan.message.queue.info/1.0.0/get")
    fun queryQueueInfo(@Query("channel") channel: String,
                       @Query("conversationId") conversationId: String): Observable<Response<BooleanResponse>>

}
