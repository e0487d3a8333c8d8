/*
 * Receives vivo push callbacks, reporting registration ids to VivoPushConnection and the content
 * parameter of clicked notifications to ZanPush's delegate with the vivo passway.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils

import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.connection.VivoPushConnection

@Keep
class VivoPushReceiver : OpenClientPushMessageReceiver() {

    override fun onReceiveRegId(context: Context?, regId: String?) {
        if (TextUtils.isEmpty(regId)) {
            return
        }
        VivoPushConnection.triggerTokenEvent(regId!!)
    }

    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        // Because also is inline, each return below exits the whole handler, so null params, a
        // missing or empty content key, or a null context forwards nothing.
        msg?.params?.also {
            if (!it.containsKey("content")) {
                return
            }
            val content = it["content"]
            if (TextUtils.isEmpty(content)) {
                return
            }

            ZanPush.messageProcessorDelegate?.onNotificationMessageClicked(context ?: return, content ?: return,
                    VivoPushConnection.getPassway())
        }
    }
}
