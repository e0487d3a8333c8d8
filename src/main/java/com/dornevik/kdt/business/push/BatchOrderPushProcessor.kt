/*
 * Handles a batch order push by sending the user to the order list, opened on its waiting-to-ship
 * tab. process reads the PushParam fields, builds one view intent and picks a notification channel
 * from the sound name. It then branches on messageType: noneCode posts a notification, primaryCode
 * only vibrates, and secondaryCode opens the list at once. Any other value does nothing.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.notification.BatchTradeHumanVoiceChannel
import com.youzan.mobile.notification.DefaultChannel
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.PushType
import com.youzan.mobile.notification.WSCNotificationChannel

/**
 * 批量推送订单的处理器
 */

class BatchOrderPushProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = PushType.orderNoticeBomb

    /**
     * 在这里处理推送内容
     */
    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://trade/order/list"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // These two extras carry the tab and filter selection to whatever handles the order list
        // URI.
        intent.putExtra("keyTabSelection", "WAIT_SELLER_SEND_GOODS")
        intent.putExtra("keySpannerSelection", "ALL")

        // Only an exact match on "batch_trade_human_voice.mp3" gets the voice channel. A null,
        // empty or any other sound name falls back to DefaultChannel.
        val notificationChannel: WSCNotificationChannel = when (soundType) {
            "batch_trade_human_voice.mp3" -> {
                BatchTradeHumanVoiceChannel(context)
            }
            else -> {
                DefaultChannel()
            }
        }
        if (messageType == PushMessageProcessor.noneCode) {
            // Only this branch uses the push's own title and the chosen channel; the sound file
            // name is passed on as received.
            NotificationUtil.getInstance(context)
                    .Builder()
                    .setContent(content)
                    .setTicker2(content)
                    .setTitle(title)
                    .setShowBadge(false)
                    .setSoundFile(soundType)
                    .setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                    .setChannel(notificationChannel)
                    .show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            // This branch uses neither the intent nor the channel, so both are built and dropped.
            NotificationUtil.getInstance(context).vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
            // The NEW_TASK flag set at construction lets startActivity launch from a context that
            // is not an activity.
            context.startActivity(intent)
        }
    }

}
