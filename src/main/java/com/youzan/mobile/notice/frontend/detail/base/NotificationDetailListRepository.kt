/*
 * Wraps remote notification calls (mark read, delete, fetch a page) and the live push stream as
 * RxJava Observables. Each remote call passes through a RemoteTransformer built from the caller's
 * Context before its result is unwrapped. One Gson from Factory both encodes JSON request
 * parameters and decodes pushes. Service proxies are created lazily on first use.
 */
package com.youzan.mobile.notice.frontend.detail.base

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.notice.backend.service.Notification
import com.youzan.mobile.notice.frontend.detail.card.NotificationDetailAPI
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.notice.frontend.main.NotificationAPI
import com.youzan.mobile.notice.frontend.main.NotificationType
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.Response
import com.youzan.mobile.zanim.frontend.response.IntResponse
import com.youzan.mobile.zanim.model.Message
import io.reactivex.Observable

class NotificationDetailListRepository {

    /**
     * Only markNotificationListRead uses this proxy.
     */
    private val notificationListApi: NotificationAPI by lazy {
        CarmenServiceFactory.createService(NotificationAPI::class.java)
    }

    private val notificationDetailApi: NotificationDetailAPI by lazy {
        CarmenServiceFactory.createService(NotificationDetailAPI::class.java)
    }

    private val gson: Gson = Factory.getInstance().getGson()

    /**
     * Emits only the reult field of the transformed IntResponse.
     */
    fun markNotificationItemRead(context: Context, ytNoticeId: Long): Observable<Int> {
        return notificationDetailApi.markNoticeRead(
            ytNoticeId
        ).compose(RemoteTransformer<IntResponse>(context))
            .map<Int> { it.reult }
    }

    fun registerNotificationPush(): Observable<Notification> {
        return Factory.getInstance().api.pushObservable()
            .filter { response: Response -> TextUtils.isEmpty(response.body).not() }
            .filter { response: Response ->
                // only push responses of type 11 are handled here
                response.type == 11
            }.map {
                // Push bodies are decoded twice: first the whole body as a Message, then a
                // notification message's content string as a Notification.
                gson.fromJson<Message>(it.body, object : TypeToken<Message>() {
                }.getType())
            }.filter { message -> message.messageType == "notification" }
            .map<Notification> {
                gson.fromJson(
                    it.content,
                    Notification::class.java
                )
            }
    }

    /**
     * Unlike the item-level calls, this emits the whole IntResponse rather than its reult value.
     */
    fun markNotificationListRead(context: Context, noticeId: Int): Observable<IntResponse> {
        return notificationListApi.markNoticeTypeRead(noticeId)
            .compose<IntResponse>(RemoteTransformer<IntResponse>(context))

    }

    fun deleteNotificationItem(context: Context, noticeID: Long): Observable<Int> {
        // The single id is sent as a JSON array string, so id 42 goes out as [42].
        return notificationDetailApi.deleteNotices(
            gson.toJson(
                listOf(
                    noticeID
                )
            )
        ).compose(RemoteTransformer<IntResponse>(context))
            .map<Int> { it.reult }
    }

    fun fetchList(
        context: Context,
        noticeId: Int,
        scrollId: Long?,
        pageSize: Int
    ): Observable<List<NotificationListEntity.Item>> {
        // Requests every NotificationType, encoded as a JSON array of their type values. A null
        // scrollId is passed through unchanged, and only the entity's response list is emitted.
        return notificationDetailApi.fetchNoticeList(
            noticeId,
            gson.toJson(NotificationType.values().map { it.type }),
            pageSize,
            scrollId
        )
            .compose<NotificationListEntity>(RemoteTransformer<NotificationListEntity>(context))
            .map { it.response }
    }
}
