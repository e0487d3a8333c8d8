/*
 * Turns a push routed under "homepage_notice" into an intent for the main-tab link that asks for
 * the shop tab and carries the message text plus a has_share flag read from the params JSON. The
 * same intent then goes one of three ways by messageType. noneCode shows a notification that opens
 * it, primaryCode only vibrates and drops the intent, and secondaryCode attaches tracking extras
 * and starts it at once. Any other messageType does nothing.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri

import com.dornevik.kdt.R
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam

import org.json.JSONObject

class HomepagePushProcessor : PushMessageProcessor() {

    companion object {
        private const val NOTIFICATION_JUMP_TO_TAB = "com.dornevik.kdt.activity.main.ui.TabMainActivity.NOTIFICATION_JUMP_TO_TAB"

        private const val SHOP_TAB = "TAB_CONTENT_SHOP"
    }

    /**
     * PushMessageDispatcher.register stores the processor under this name, so a message reaches it
     * only when its uri equals this string.
     */
    override fun getProcessorName(): String = "homepage_notice"

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab"))
        intent.putExtra(PushMessageDispatcher.KEY_TPYE, getProcessorName())
        intent.putExtra(PushMessageDispatcher.KEY_MSG, content)

        intent.putExtra(NOTIFICATION_JUMP_TO_TAB, SHOP_TAB)

        var hasShare = false
        try {
            val jsonObject = JSONObject(params)
            // has_share stays false when params is not JSON, lacks the key, or holds a value
            // getBoolean rejects; org.json also accepts the strings "true" and "false" here.
            hasShare = if (jsonObject.has("has_share")) {
                jsonObject.getBoolean("has_share")
            } else {
                false
            }
        } catch (e: Exception) {
        }
        intent.putExtra("has_share", hasShare)

        // NEW_TASK is set before branching because the context may not be an Activity, and
        // CLEAR_TOP clears anything above an existing copy of the target instead of stacking a new
        // one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (messageType == PushMessageProcessor.noneCode) {
            val notificationUtil = NotificationUtil.getInstance(context)
            val builderWrapper = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
            builderWrapper.setContent(content)
            builderWrapper.setTicker2(content)
            builderWrapper.setTitle(context.getString(R.string.app_name))
            builderWrapper.setShowBadge(false)
            builderWrapper.setSoundFile(soundType)
            builderWrapper.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
            builderWrapper.show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            val notificationUtil = NotificationUtil.getInstance(context)
            notificationUtil.vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))

            context.startActivity(intent)
        }
    }
}
