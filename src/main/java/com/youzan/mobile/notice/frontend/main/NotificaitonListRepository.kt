/*
 * Wraps the remote notification API and the push stream. fetchNotificationList and
 * markNoticeTypeRead call NotificationAPI through a service that is created on first use. Both
 * pass their results through RemoteTransformer, which turns the raw Response stream into the body
 * type. registerNotificationPush filters raw push frames and parses the matching ones into
 * Notification objects.
 */
package com.youzan.mobile.notice.frontend.main

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.notice.backend.service.Notification
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.response.IntResponse
import com.youzan.mobile.zanim.model.Message
import io.reactivex.Observable

class NotificaitonListRepository {
    /**
     * Built only on the first access through getNotificationListApi, so creating a repository does
     * not build the service.
     */
    private val notificationListApiLazy = lazy {
        CarmenServiceFactory.createService(NotificationAPI::class.java)
    }

    private val gson = Factory.getInstance().gson

    /**
     * Sends every NotificationType's type value as one JSON array string in sub_types, so a new
     * enum entry is requested without changing this method; for example, types 1 and 2 become
     * "[1,2]".
     */
    fun fetchNotificationList(context: Context): Observable<NotificationEntityFromServer> {
        return getNotificationListApi()
            .getNoticeTypeTotalInfo(
                Factory.getInstance().gson.toJson(
                    NotificationType.values().map { it.type }
                )
            )
            .compose(
                RemoteTransformer<NotificationEntityFromServer>(
                    context
                )
            )
    }

    fun markNoticeTypeRead(context: Context, noticeType: Int): Observable<IntResponse> {
        return getNotificationListApi().markNoticeTypeRead(noticeType)
            .compose(
                RemoteTransformer<IntResponse>(context)
            )
    }

    /**
     * A frame passes only with a non-empty body and type 11. Its body is parsed as a Message, only
     * messageType "notification" is kept, and that Message's content is parsed again as a
     * Notification. A malformed body throws inside map and ends the stream with an error.
     */
    fun registerNotificationPush() =
        Factory.getInstance().api
            .pushObservable()
            .filter { !TextUtils.isEmpty(it.body) }
            .filter { it.type == 11 }
            .map {
                return@map gson.fromJson<com.youzan.mobile.zanim.model.Message>(
                    it.body,
                    object : TypeToken<Message>() {}.type
                )
            }
            .filter { it.messageType == "notification" }
            .map { gson.fromJson(it.content, Notification::class.java) }

    private fun getNotificationListApi(): NotificationAPI {
        return notificationListApiLazy.value
    }
}
