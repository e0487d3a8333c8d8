/*
 * Handles pushes routed under "notification" by opening the notification list link, with the
 * processor name and message text as extras. params must be a JSON object with a notice_type
 * entry. Otherwise getString throws, and process exits before any notification, vibration or
 * launch. messageType then chooses a notification (noneCode), a vibration only (primaryCode), or
 * an immediate launch with tracking extras (secondaryCode).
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

class NotificationPushProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = "notification"

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val jsonObject = JSONObject(params)
        val noticeType = jsonObject.getString("notice_type")

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationList"))
        // These extras carry the processor name and the message text under the dispatcher's shared
        // keys.
        intent.putExtra(PushMessageDispatcher.KEY_TPYE, getProcessorName())
        intent.putExtra(PushMessageDispatcher.KEY_MSG, content)

        // With CLEAR_TOP, if the list activity is already in the task, the activities above it are
        // cleared instead of a second copy being stacked.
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
