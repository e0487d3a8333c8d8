/*
 * Receives Getui SDK callbacks and forwards notification clicks, arrivals and transmitted payloads
 * to ZanPush's message processor delegate, tagged with the Getui passway. It also hands non-empty
 * client ids to GetuiPushConnection as the device token. Each handler returns quietly on a null
 * context, message or content, and nothing is forwarded when no delegate is set.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.connection.GetuiPushConnection

@Keep
class GetuiIntentService : GTIntentService() {
    /**
     * Online state, command results and the service pid are ignored.
     */
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        context ?: return
        msg ?: return
        msg.content ?: return
        ZanPush.messageProcessorDelegate?.onNotificationMessageClicked(context, msg.content,
                GetuiPushConnection.passway)
    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        context ?: return
        msg ?: return
        msg.content ?: return
        ZanPush.messageProcessorDelegate?.onNotificationMessageArrived(context, msg.content,
                GetuiPushConnection.passway)
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        context ?: return
        msg ?: return
        val payload = msg.payload ?: return
        // Kotlin's String(ByteArray) decodes the payload as UTF-8.
        val message = String(payload)
        ZanPush.messageProcessorDelegate?.onReceivePassThroughMessage(context, message, GetuiPushConnection.passway)
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {
    }

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        ZanPushLogger.log("Getui get token: $clientid")
        // Null or empty ids are dropped, so the token event fires only with a usable id and the !!
        // cannot throw.
        if (!TextUtils.isEmpty(clientid)) {
            GetuiPushConnection.triggerTokenEvent(clientid!!)
        }
    }
}
