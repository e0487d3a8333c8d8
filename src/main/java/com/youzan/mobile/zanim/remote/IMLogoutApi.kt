package com.youzan.mobile.zanim.remote

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.POST

/**
 * Tells the message gateway that this device's IM user logs out, so the server stops routing
 * conversations to it.
 */
interface IMLogoutApi {

    @POST("youzan.message.user.logout/1.0.0/logout")
    fun logout(): Observable<Response<Any>>
}
