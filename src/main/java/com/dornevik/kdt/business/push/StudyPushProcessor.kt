/*
 * Handles "study.notice" pushes by leading the user to the study tab of the main screen. The
 * payload must hold a type field, and only the value "main" yields an intent. Any other or missing
 * type ends processing with nothing shown. The message code then picks the action as in the other
 * processors: show a notification, vibrate, or start the intent with tracking extras attached.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri

import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam

import org.json.JSONObject

class StudyPushProcessor : PushMessageProcessor() {

    override fun getProcessorName() = "study.notice"

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val paramObj = JSONObject(params)
        if (!paramObj.has("type")) {
            return
        }
        // toString lets a non-string type, such as a number, still be compared as text.
        val type = paramObj["type"].toString()
        var intent: Intent? = null
        when (type) {
            "main" -> {
                intent = Intent("android.intent.action.VIEW", Uri.parse("wsc://main/tab?tab=study"))
                intent.putExtra("KEY_TPYE", getProcessorName())
                intent.putExtra("KEY_MSG", content)
                // CLEAR_TOP with SINGLE_TOP brings an existing main screen to the front instead of
                // stacking a new one on top of it.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            else -> return
        }


        // Codes other than these three fall through to the empty branch and are ignored.
        when (messageType) {
            PushMessageProcessor.noneCode -> {
                val util = NotificationUtil.getInstance(context)
                val builder = NotificationUtil.getInstance(util.getContext()).Builder()
                builder.setTicker2(content)
                builder.setContent(content)
                builder.setTitle(title)
                builder.setSoundFile(soundType)
                builder.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                builder.show(intent)
            }
            PushMessageProcessor.primaryCode -> NotificationUtil.getInstance(context).vibrate2()
            PushMessageProcessor.secondaryCode -> {
                TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            else -> {
            }
        }

    }

    companion object
}
