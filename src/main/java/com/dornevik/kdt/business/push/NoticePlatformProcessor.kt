/*
 * Routes notification-platform pushes to the notification detail link, passing a fixed notice_type
 * of 101 and a sub_type read from the params JSON. Delivery follows messageType. noneCode posts a
 * notification that opens the intent, primaryCode only vibrates, and secondaryCode adds tracking
 * extras and starts the activity; other values do nothing.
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
import com.youzan.mobile.notification.PushType

import org.json.JSONObject

class NoticePlatformProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = PushType.notificationPlatform

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        var content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        // sub_type becomes 0 when params is not JSON, has no sub_type, or holds a value getInt
        // cannot convert; org.json turns a numeric string such as "3" into 3.
        val subType = try {
            val jsonObject = JSONObject(params)
            if (jsonObject.has("sub_type")) {
                jsonObject.getInt("sub_type")
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationDetail"))
                .putExtra("notice_type", 101)
                .putExtra("sub_type", subType)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Assigning flags replaces the whole set, leaving exactly NEW_TASK, which startActivity
        // from a non-Activity context needs.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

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
            // Tracking data is attached to the intent only for the direct launch; the notification
            // path hands it to setTrackExtras instead.
            TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
            context.startActivity(intent)
        }
    }
}
