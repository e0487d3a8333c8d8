/*
 * Turns pushes from the shared IM connection into Notification objects and fetches the latest
 * notification totals from a remote service. registerNotificationPush narrows the push stream to
 * non-empty type-11 frames. It decodes each frame's data as a Message, keeps only "notification"
 * messages and decodes their content as a Notification. fetchLastNotifications sends the type of
 * every NotificationType as one JSON array and passes the reply through RemoteTransformer bound to
 * the caller's context.
 */
package com.youzan.mobile.notice.backend.custom

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.notice.backend.service.Notification
import com.youzan.mobile.notice.frontend.main.NotificationType
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.model.Message
import io.reactivex.Observable

class NotificationRepository {

    private val gson = Factory.getInstance().gson

    private val api = Factory.getInstance().api

    /**
     * Created on first use of getLastNotificationApi, not when the repository is built.
     */
    private val lazyLastNotificationApi = lazy { CarmenServiceFactory.createService(LastNotificationApi::class.java) }

    private val getLastNotificationApi: LastNotificationApi
        get() = lazyLastNotificationApi.value


    fun registerNotificationPush(): Observable<Notification> {
        return api.pushObservable
                .filter {
                    TextUtils.isEmpty(it.data).not()
                }
                .filter {
                    // only responses of type 11 are handled here
                    it.type == 11
                }
                .map {
                    // Malformed data makes Gson throw here, which ends the whole push stream with
                    // an error instead of skipping the frame.
                    gson.fromJson<Message>(it.data, object : TypeToken<Message>() {}.type)
                }
                .filter {
                    it.messageType == "notification"
                }
                .map {
                    gson.fromJson<Notification>(it.content, Notification::class.java)
                }
    }

    fun fetchLastNotifications(context: Context): Observable<LastNotificationEntity> {
        return getLastNotificationApi
                .fetchNoticeTotalInfo(Factory.getInstance().gson.toJson(NotificationType.values().map { it.type }))
                .compose(RemoteTransformer<LastNotificationEntity>(context))

    }

}
