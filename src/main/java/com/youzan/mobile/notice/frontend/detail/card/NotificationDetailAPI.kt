/*
 * Declares Retrofit calls that fetch a page of notices, mark one read and delete several, each
 * posting form fields and emitting the full Response via RxJava, so callers check HTTP status.
 */
package com.youzan.mobile.notice.frontend.detail.card

import com.youzan.mobile.zanim.frontend.response.IntResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 卡片列表 api
 */
interface NotificationDetailAPI {
    /**
     * A null lastId is left out of the form body by Retrofit.
     */
    @FormUrlEncoded
    @POST("youzan.message.notify.list/1.0.0/get")
    fun fetchNoticeList(
            @Field("notice_type") noticeType: Int,
            @Field("sub_types") subTypes: String,
            @Field("limit") limit: Int,
            @Field("last_id") lastId: Long?): Observable<Response<NotificationListEntity>>

    @FormUrlEncoded
    @POST("youzan.message.notify.notice/1.0.0/update")
    fun markNoticeRead(@Field("notice_id") noticeId: Long): Observable<Response<IntResponse>>

    @FormUrlEncoded
    @POST("youzan.message.notify.notice/1.0.0/delete")
    fun deleteNotices(@Field("notice_ids") noticeIds: String): Observable<Response<IntResponse>>
}
