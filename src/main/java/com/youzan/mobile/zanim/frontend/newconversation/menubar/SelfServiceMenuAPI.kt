/*
 * Retrofit endpoint that fetches the self-service menu config for a kdt id, wrapped in Response so
 * the HTTP status is visible.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface SelfServiceMenuAPI {

    @GET("youzan.message.selfservice.menu.config/1.0.0/get")
    fun getMenuConfig(@Query("specific_kdt_id") kdtId: Long): Observable<Response<MenuBarResponse>>

}
