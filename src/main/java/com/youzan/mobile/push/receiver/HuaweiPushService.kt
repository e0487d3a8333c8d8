/*
 * Receives HMS push callbacks: data messages go to ZanPush's delegate as pass-through messages
 * with the Huawei passway, and token arrivals or failures are reported to HuaweiPushConnection.
 * Notification details on a message are only written to the log, not forwarded.
 */
package com.youzan.mobile.push.receiver

import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Log

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.exception.TokenNullException

import java.util.Arrays

@Keep
class HuaweiPushService : HmsMessageService() {

    /**
     * The platform may hand over a null message, which is logged and dropped before anything
     * reaches the delegate.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        ZanPushLogger.log("HuaweiPushService: onMessageReceived")
        if (remoteMessage == null) {
            ZanPushLogger.log("HuaweiPushService: onMessageReceived skip empty message")
            return
        }

        ZanPushLogger.log("HuaweiPushService: onMessageReceived with message: ${remoteMessage.data}," +
                " dataMap: ${remoteMessage.dataOfMap}")
        // The data string is forwarded whether or not the message also carries a notification
        // part, so the delegate sees every non-null message.
        ZanPush.messageProcessorDelegate?.onReceivePassThroughMessage(this, remoteMessage.data,
                HuaweiPushConnection.getPassway())

        val notification = remoteMessage.notification
        // The notification part only feeds a diagnostic log entry listing its fields; nothing here
        // shows or forwards a notification.
        if (notification != null) {
            Log.i(this@HuaweiPushService::class.java.simpleName,
                    "\n                     getImageUrl: ${notification.imageUrl}" +
                    "\n                     getTitle: ${notification.title}" +
                    "\n                     getTitleLocalizationKey: ${notification.titleLocalizationKey}" +
                    "\n                     getTitleLocalizationArgs: ${Arrays.toString(notification.titleLocalizationArgs)}" +
                    "\n                     getBody: ${notification.body}" +
                    "\n                     getBodyLocalizationKey: ${notification.bodyLocalizationKey}" +
                    "\n                     getBodyLocalizationArgs: ${Arrays.toString(notification.bodyLocalizationArgs)}"+
                    "\n                     getIcon: ${notification.icon}"+
                    "\n                     getSound: ${notification.sound}"+
                    "\n                     getTag: ${notification.getTag()}"+
                    "\n                     getColor: ${notification.color}"+
                    "\n                     getClickAction: ${notification.clickAction}"+
                    "\n                     getChannelId: ${notification.channelId}"+
                    "\n                     getLink: ${notification.link}" +
                    "\n                     getNotifyId: ${notification.notifyId}"
            )
        }
    }

    override fun onNewToken(token: String?) {
        // Null or empty tokens are ignored, which also keeps the !! below from throwing.
        if (TextUtils.isEmpty(token)) {
            return
        }
        ZanPushLogger.log("HuaweiPushService: onNewToken: Token = $token")
        HuaweiPushConnection.triggerTokenEvent(token!!)
    }

    override fun onTokenError(exception: Exception?) {
        ZanPushLogger.log("HuaweiPushService: onTokenError: ${exception?.message}")
        // A null exception is replaced by TokenNullException so the connection always receives a
        // non-null error.
        HuaweiPushConnection.triggerTokenError(exception?: TokenNullException())
    }

}
