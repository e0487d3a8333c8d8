/*
 * Each setup call disposes the previous subscription and subscribes anew, so only one subscription
 * rings at a time. A push body is parsed twice with Gson: first as a Message, then its content as
 * a Notification. The settings are read on every push, so switching the alert off takes effect
 * without another setup. A push that cannot be parsed is logged and skipped, but an error from the
 * push stream itself ends the subscription until setup runs again.
 */
package com.youzan.mobile.notice.backend.service

import android.app.Application
import android.media.RingtoneManager
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.notice.NotificationSettings
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable

/**
 * The notice centre's sound alert: each notification pushed over the IM socket (push type 11,
 * message type "notification") rings the device's notification sound, unless the sound alert or
 * that notice type is switched off in [NotificationSettings].
 */
object Alarm {
    private val TAG = Alarm::class.java.simpleName
    private const val NOTIFICATION_PUSH_TYPE = 11
    private var subscription: Disposable? = null

    fun setup(application: Application, api: ZanIM, gson: Gson) {
        subscription?.dispose()
        val settings = NotificationSettings(application)
        subscription = api.pushObservable
                .filter { it.type == NOTIFICATION_PUSH_TYPE && !TextUtils.isEmpty(it.body) }
                .subscribe({ response ->
                    try {
                        val message = gson.fromJson(response.body, Message::class.java)
                        if (message?.messageType == "notification") {
                            val notification = gson.fromJson(message.content, Notification::class.java)
                            if (settings.isSoundAlert()
                                    && settings.isNoticeEnabled(notification.noticeType.toString())) {
                                ring(application)
                            }
                        }
                    } catch (e: Exception) {
                        // Caught inside onNext, so one bad push does not end the subscription.
                        Log.w(TAG, "unreadable notification push", e)
                    }
                }, { Log.w(TAG, "notification pushes ended", it) })
    }

    private fun ring(application: Application) {
        // Without a default notification sound nothing plays.
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ?: return
        RingtoneManager.getRingtone(application, uri)?.play()
    }
}
