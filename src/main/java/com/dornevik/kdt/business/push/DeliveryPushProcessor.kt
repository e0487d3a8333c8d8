/*
 * Handles a delivery push by pointing the user at the detail page of one order. process uses Gson
 * to pull order_no out of the params JSON. It builds an order detail intent that also carries the
 * push type, the message text and the current shop id. It then branches on messageType: noneCode
 * posts a badged notification titled with the app name, primaryCode only vibrates, secondaryCode
 * opens the detail at once, and other values do nothing.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri
import com.google.gson.JsonParser
import com.dornevik.kdt.R
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam

/**
 * 物流相关消息处理器
 */

class DeliveryPushProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = "notification_delivery"

    override
    /**
     * 在这里处理推送内容
     */
    fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType
        // params must parse as a JSON object that holds order_no. Malformed JSON, a non-object or
        // a missing key throws here before any intent is built, so no notification appears.
        val orderNo = JsonParser().parse(params).asJsonObject.get("order_no").asString

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/newdetail"))
        intent.putExtra("KEY_TPYE", getProcessorName())
        intent.putExtra("KEY_MSG", content)
        intent.putExtra("order_no", orderNo)
        // The shop id comes from ShopManager when the push arrives, not from the push itself.
        intent.putExtra("kdt_id", ShopManager.getKdtId())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (messageType == PushMessageProcessor.noneCode) {
            // The badge is switched on here, while the batch order, marketing, goods and headline
            // processors switch it off.
            NotificationUtil.getInstance(context)
                    .Builder()
                    .setContent(content)
                    .setTicker2(content)
                    .setTitle(context.getString(R.string.app_name))
                    .setShowBadge(true)
                    .setSoundFile(soundType)
                    .setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                    .show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            NotificationUtil.getInstance(context).vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
            // No flag is added here, because the flags set at construction already include
            // NEW_TASK.
            context.startActivity(intent)
        }
    }

}
