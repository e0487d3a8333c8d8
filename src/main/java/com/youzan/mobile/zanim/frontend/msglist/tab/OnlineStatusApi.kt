package com.youzan.mobile.zanim.frontend.msglist.tab

import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatusResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

/**
 * Online status of the signed-in customer-service agent (web and mobile side, busy, notice).
 */
interface OnlineStatusApi {
    @GET("youzan.message.ims.online.status/1.0.0/get")
    fun fetchIMSOnlineStatus(): Observable<Response<OnlineStatusResponse>>
}
