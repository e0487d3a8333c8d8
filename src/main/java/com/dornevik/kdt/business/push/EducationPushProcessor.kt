/*
 * Handles a course message push by opening a web page named in the push inside the app's education
 * web view. process logs the whole PushParam and reads detail_url from the params JSON through
 * Gson. It builds an intent carrying that link, the push type and the message text. It then
 * branches on messageType: noneCode posts a badged notification titled with the app name,
 * primaryCode only vibrates, secondaryCode opens the page at once, and other values do nothing.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.gson.JsonParser
import com.dornevik.kdt.R
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam

/**
 * 微课堂新消息推送处理器
 */

class EducationPushProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = "notification.edu.web"

    override
    /**
     * 在这里处理推送内容
     */
    fun process(pushParam: PushParam) {
        Log.e("EduPush", pushParam.toString())
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        // params must be a JSON object with a string detail_url. A missing key or malformed JSON
        // throws here, before anything is shown.
        val linkUrl = JsonParser().parse(params).asJsonObject.get("detail_url").asString
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://edu/webview"))
        intent.putExtra("KEY_TPYE", getProcessorName())
        intent.putExtra("KEY_MSG", content)
        // The link travels unchanged as an extra and never becomes part of the intent URI.
        intent.putExtra("webview_link_url", linkUrl)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Restricting the intent to this package means only this app resolves the custom scheme.
        intent.`package` = context.packageName

        if (messageType == PushMessageProcessor.noneCode) {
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
            // NEW_TASK was set together with CLEAR_TOP above, so the start works from a context
            // that is not an activity.
            context.startActivity(intent)
        }
    }

}
