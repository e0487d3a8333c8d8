/*
 * Declares a Retrofit call that fetches conversation channels for an admin and fan pair.
 */
package com.dornevik.kdt.business.user.remote

import com.youzan.mobile.zanim.remote.response.ChannelResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CommunicationService {

    @GET("youzan.message.conversation.channels/1.0.0/get")
    fun getChannels(@Query("adminId") kdtId: Long?, @Query("fansId") fansId: Long?): Observable<Response<ChannelResponse>>
}
