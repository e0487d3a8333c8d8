/*
 * Retrofit interface for notification counts: a GET for the recent unread total, and a form POST
 * that sends the notice types as notice_types. Both emit the whole Retrofit Response that wraps a
 * LastNotificationEntity.
 */
package com.youzan.mobile.notice.backend.custom;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LastNotificationApi {
    @GET("youzan.message.notice.pad.unread.total.lately/1.0.0/get")
    @NotNull
    Observable<Response<LastNotificationEntity>> fetchUnreadTotalLately();

    /**
     * @param type 消息类型
     */
    @FormUrlEncoded
    @POST("youzan.message.notify.totalinfo/1.0.0/get")
    @NotNull
    Observable<Response<LastNotificationEntity>> fetchNoticeTotalInfo(@Field("notice_types") @NotNull String type);
}
