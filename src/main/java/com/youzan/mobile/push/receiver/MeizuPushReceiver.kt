/*
 * Receives Meizu push callbacks and routes them: pass-through text, notification arrivals and
 * clicks go to ZanPush's delegate with the Meizu passway. A push id from either registration
 * callback goes to MeizuPushConnection as the token. Status callbacks for unregistering, aliases
 * and tags are only logged, and the switch, unregister and delete callbacks do nothing.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils

import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.connection.MeizuPushConnection

@Keep
class MeizuPushReceiver : MzPushMessageReceiver() {
    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {
    }

    override fun onUnRegisterStatus(context: Context?, status: UnRegisterStatus?) {
        ZanPushLogger.log("MeizuPush onUnRegisterStatus $status")
    }

    override fun onSubAliasStatus(context: Context?, status: SubAliasStatus?) {
        ZanPushLogger.log("MeizuPush onSubAliasStatus $status")
    }

    override fun onMessage(context: Context?, message: String?) {
        context ?: return
        // Null or empty text is not forwarded.
        if (!TextUtils.isEmpty(message)) {
            ZanPush.messageProcessorDelegate?.onReceivePassThroughMessage(context, message!!,
                    MeizuPushConnection.getPassway())
        }
    }

    override fun onSubTagsStatus(context: Context?, status: SubTagsStatus?) {
        ZanPushLogger.log("MeizuPush onSubTagsStatus $status")
    }

    override fun onRegisterStatus(context: Context?, status: RegisterStatus?) {
        ZanPushLogger.log("meizupush onRegisterStatus $status")
        // A successful registration can surface both here and in onRegister; each non-empty id
        // triggers a token event, so the connection may see the same id twice.
        status ?: return
        if (!TextUtils.isEmpty(status.pushId)) {
            MeizuPushConnection.triggerTokenEvent(status.pushId)
        }
    }

    override fun onNotificationClicked(context: Context?, message: MzPushMessage?) {
        message ?: return
        context ?: return
        // Only the self-defined content string is handed to the delegate, not the message object
        // itself.
        val extra = message.selfDefineContentString
        ZanPush.messageProcessorDelegate?.onNotificationMessageClicked(context, extra,
                MeizuPushConnection.getPassway())
    }

    override fun onUnRegister(context: Context?, success: Boolean) {
    }

    override fun onNotificationArrived(context: Context?, message: MzPushMessage?) {
        message ?: return
        context ?: return
        // Same extraction as the click handler, but reported to the delegate as an arrival.
        val extra = message.selfDefineContentString
        ZanPush.messageProcessorDelegate?.onNotificationMessageArrived(context, extra,
                MeizuPushConnection.getPassway())
    }

    override fun onRegister(context: Context?, token: String?) {
        ZanPushLogger.log("meizupush onRegister: $token")
        if (!TextUtils.isEmpty(token)) {
            MeizuPushConnection.triggerTokenEvent(token?: "")
        }
    }

    override fun onNotificationDeleted(context: Context?, message: MzPushMessage?) {

    }
}
