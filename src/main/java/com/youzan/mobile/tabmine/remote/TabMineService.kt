/*
 * Retrofit GET for the tab-mine menus by bizType, emitted as an RxJava Observable of the full HTTP
 * Response.
 */
package com.youzan.mobile.tabmine.remote

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface TabMineService {
    @GET("youzan.app.tabmine.menu/1.0.0/get")
    fun getTabMineMenus(@Query("bizType") bizType : Int) : Observable<Response<TabMineMenusResponse>>
}
