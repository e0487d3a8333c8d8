/*
 * Wraps a business message processor and records delivery status with PushRemoteService before
 * forwarding each callback unchanged. An arrival marks the message as submitted but not clicked,
 * and a click marks it as clicked, both keyed by the message's uniqueId. Messages without an id
 * are only forwarded, and pass-through messages are forwarded with no status update.
 */
package com.youzan.mobile.push

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.youzan.mobile.push.remote.MessageStatus
import com.youzan.mobile.push.remote.PushRemoteService

@Keep
class MessageProcessorDelegate(private val messageProcessor: BusinessMessageProcessor) : BusinessMessageProcessor {

    override fun onNotificationMessageArrived(context: Context, messageData: String, passway: String) {
        val uid = parseUID(messageData)
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            PushRemoteService.updateStatus(context, uid ?: "", MessageStatus.SUBMIT_SUCCESS_NO_CLICK)
        }

        messageProcessor.onNotificationMessageArrived(context, messageData, passway)
    }

    override fun onNotificationMessageClicked(context: Context, messageData: String, passway: String) {
        val uid = parseUID(messageData)
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            PushRemoteService.updateStatus(context, uid ?: "", MessageStatus.CLICKED)
        }

        messageProcessor.onNotificationMessageClicked(context, messageData, passway)
    }

    override fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String) {
        parseUID(messageData)

        messageProcessor.onReceivePassThroughMessage(context, messageData, passway)
    }

    /**
     * Uses the interface's default parseUniqueId rather than the wrapped processor's. It returns
     * null when the data is not JSON or has no string uniqueId.
     */
    fun parseUID(data: String): String? {
        return parseUniqueId(data)
    }
}
