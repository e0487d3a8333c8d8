/*
 * Two GET calls: one reads permission info for a shop and admin id, and the other reads the
 * platform notice entrance, which sits on an ad.cps path rather than under youzan.message.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.PermissionResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.PlatformItemResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface PermissionAPI {

    // 获得商家权限信息
    @GET(value = "youzan.message.sam/1.0.0/get")
    fun getPermission(@Query("kdt_id") kdtId: String,
                      @Query("adminId") adminId: String)
            : Observable<Response<PermissionResponse>>

    // 商家平台通告接口
    @GET(value = "ad.cps.platform.notice.entrance/1.0.0/show")
    fun getPlatformEntrance(): Observable<Response<PlatformItemResponse>>
}
