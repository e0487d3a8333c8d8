/*
 * Declares the two form-encoded POST endpoints the repository calls; each returns the raw Retrofit
 * Response in an Observable, which RemoteTransformer then turns into the body type.
 */
package com.youzan.mobile.notice.frontend.main

import com.youzan.mobile.zanim.frontend.response.IntResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NotificationAPI {
    @FormUrlEncoded
    @POST("youzan.message.notify.alltype.totalinfo/1.0.0/get")
    fun getNoticeTypeTotalInfo(@Field("sub_types") subTypes: String): Observable<Response<NotificationEntityFromServer>>

    @FormUrlEncoded
    @POST("youzan.message.notify.list/1.0.0/update")
    fun markNoticeTypeRead(@Field("notice_type") noticeType: Int): Observable<Response<IntResponse>>
}
