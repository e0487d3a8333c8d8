/*
 * Handles trade safeguard pushes by reading order_no from the JSON params and building an intent
 * for OrderDetailWebViewActivity. The message type then decides the action: noneCode shows a
 * notification, primaryCode vibrates and secondaryCode opens the activity. After that branch,
 * every push sends the SAFEGUARD_ORDER broadcast and logs a receive event.
 */
package com.dornevik.kdt.business.trade.push

import android.content.Context
import android.content.Intent
import com.google.gson.JsonParser
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.analytics.MapBuilder
import com.youzan.mobile.analytics.ZanAnalytics
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.PushType

class TradeSafeGuardProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String {
        return PushType.tradeSafeguardWsc
    }

    override fun process(pushParam: PushParam) {
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundFile = pushParam.soundType
        val paramObj = JsonParser().parse(params).asJsonObject
        // order_no must be present, because asString is called on the result of get.
        val orderId = paramObj.get("order_no").asString
        // An explicit component intent; CLEAR_TOP with NEW_TASK allows starting it from a
        // non-activity context.
        val intent = Intent(pushParam.context, OrderDetailWebViewActivity::class.java)
        intent.putExtra("KEY_TPYE", getProcessorName())
        intent.putExtra("KEY_MSG", pushParam.content)
        intent.putExtra("extra_order_id", orderId)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        // Unlike OrderPushProcessor, the notification is shown whether the app is in the
        // foreground or the background.
        if (messageType == PushMessageProcessor.noneCode) {
            val notificationUtil = NotificationUtil.getInstance(pushParam.context)
            val builder = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
            builder.setTicker2(pushParam.content)
            builder.setContent(pushParam.content)
            builder.setTitle(pushParam.context.getString(R.string.app_name))
            builder.setSoundFile(soundFile)
            builder.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
            builder.show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            // primaryCode only vibrates; this processor never prints.
            NotificationUtil.getInstance(pushParam.context).vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            TrackUtils.putTrackExtras(
                intent,
                "track_extra",
                NotificationTrackUtils.getNotifyBundle(params)
            )
            pushParam.context.startActivity(intent)
        }
        // Runs after the type branch for every message type, including types that match no branch.
        sendSafeGuardBroadcast(pushParam.context)
        ZanAnalytics.getInstance().onEventWithParams(
            pushParam.context,
            "push.message.receive",
            getProcessorName(),
            MapBuilder.of(
                "content",
                pushParam.content as Any
            )
        )
    }

    /**
     * Sends an implicit broadcast with only the action set, with no extras and no package.
     */
    private fun sendSafeGuardBroadcast(context: Context) {
        context.sendBroadcast(Intent("com.dornevik.kdt.business.push.SAFEGUARD_ORDER"))
    }
}
