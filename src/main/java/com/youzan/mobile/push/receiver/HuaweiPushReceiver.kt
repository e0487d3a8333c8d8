/*
 * Links the Huawei push service to ZanPush: pass-through messages and notification clicks go to
 * the shared message processor delegate, and new tokens go to HuaweiPushConnection. Each forwarded
 * message is tagged with HuaweiPushConnection's passway. With no delegate set, messages and clicks
 * are dropped without logging.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.text.TextUtils
import com.huawei.hms.support.api.push.PushReceiver
import com.youzan.mobile.push.MessageProcessorDelegate
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.connection.HuaweiPushConnection
import java.nio.charset.Charset

/**
 * Handle Events From Huawei Push Service.
 */
@Keep
class HuaweiPushReceiver : PushReceiver() {
    override fun onPushMsg(context: Context?,
                           pushMsg: ByteArray?,
                           bundle: Bundle?): Boolean {

        // With a null context nothing is delivered; every path returns false.
        context ?: return false
        val delegate: MessageProcessorDelegate? = ZanPush.messageProcessorDelegate
        // The payload bytes are decoded as UTF-8 and must be non-null at this point.
        delegate?.onReceivePassThroughMessage(context, String(pushMsg!!, Charset.forName("UTF-8")), HuaweiPushConnection.getPassway())
        return false
    }

    override fun onToken(context: Context?, token: String?, extras: Bundle?) {
        // A null or empty token is ignored, so only a real token reaches triggerTokenEvent, which
        // makes the later !! hold.
        if (TextUtils.isEmpty(token)) {
            return
        }
        ZanPushLogger.log("HuaweiPushReceiver: onToken: Token = $token")

        HuaweiPushConnection.triggerTokenEvent(token!!)
    }

    override fun onEvent(context: Context?, event: Event?, extras: Bundle?) {
        // The message body comes from the "pushMsg" extra; a missing extra or a value that is not
        // a string (which fails the cast) stops here.
        val msgContent = extras?.get("pushMsg") as String?
        if (msgContent == null ||
            event == null ||
            context == null) {
            return
        }

        // Only a notification being opened or one of its buttons being tapped counts as a click;
        // every other event is ignored.
        val isClickEvent = (Event.NOTIFICATION_OPENED == event ||
                Event.NOTIFICATION_CLICK_BTN == event)

        if (!isClickEvent) {
            return
        }

        ZanPush.messageProcessorDelegate?.onNotificationMessageClicked(context, msgContent, HuaweiPushConnection.getPassway())
    }

    override fun onPushState(context: Context?, state: Boolean) {
    }
}
