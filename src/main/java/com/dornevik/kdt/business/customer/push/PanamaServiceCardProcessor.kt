/*
 * Turns a service-card push into an intent for the service-center page, then shows a notification,
 * vibrates, or opens the page at once, depending on the message type. The whole parsed params
 * object travels in EXTRA_DATA, wrapped under a "params" key. The dispatch matches the assist-chat
 * processor: the notification branch passes the tracking bundle to the builder, the direct-open
 * branch puts it on the intent, and any other type leaves the intent unused.
 */
package com.dornevik.kdt.business.customer.push

import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.PushType
import org.json.JSONObject

/**
 * Operations on a Panama service card: opens the service center with the push params under EXTRA_DATA.
 */
class PanamaServiceCardProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = PushType.panamaServiceCardOperation

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://servicecenter/weex"))
        intent.setPackage(context.packageName)
        intent.putExtra("KEY_TPYE", getProcessorName())
        intent.putExtra("KEY_MSG", content)
        // Params that are not a JSON object carry no extras; the push still opens the page.
        val paramsJson = try { JSONObject(params) } catch (e: Exception) { JSONObject() }
        // With params {"id":1} the extra is the string {"params":{"id":1}}; unparseable params
        // give {"params":{}}.
        intent.putExtra("EXTRA_DATA", JSONObject().put("params", paramsJson).toString())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        if (messageType == PushMessageProcessor.noneCode) {
            val builder = NotificationUtil.getInstance(context).Builder()
            builder.setContent(content)
            builder.setTicker2(content)
            builder.setTitle(pushParam.title)
            builder.setShowBadge(false)
            builder.setSoundFile(pushParam.soundType)
            builder.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
            builder.show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            // Vibration alone; nothing is shown or opened.
            NotificationUtil.getInstance(context).vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            intent.putExtra("track_extra", NotificationTrackUtils.getNotifyBundle(params))
            context.startActivity(intent)
        }
    }
}
