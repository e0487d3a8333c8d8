/*
 * Handles "shopkeeperloan_notice" pushes by opening the loan web page named in the payload. The
 * intent to ShopkeeperWebActivity is built first. It carries the payload's url, with auth
 * parameters added, and the current access token. The message code then decides how it is used:
 * noneCode shows a notification titled with the app name, primaryCode only vibrates, and
 * secondaryCode starts the activity directly.
 */
package com.dornevik.kdt.business.push

import android.content.Intent

import com.dornevik.kdt.R
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.dornevik.kdt.medium.utils.UrlUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.shopkeeperloansdk.web.ShopkeeperWebActivity
import com.youzan.weex.ZWeexManager

import org.json.JSONObject

class ShopkeeperLoanPushProcessor : PushMessageProcessor() {


    override fun getProcessorName() = "shopkeeperloan_notice"

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType
        val intent = Intent(context, ShopkeeperWebActivity::class.java)
        // params must be JSON object text, or the JSONObject constructor throws; a missing url
        // gives an empty string before the auth parameters are added.
        val webLinkUrl = UrlUtils.addAuthParams(JSONObject(params).optString("url"))
        // Limits the intent to this app's own package.
        intent.setPackage(context.packageName)
        intent.putExtra("webview_link_url", webLinkUrl)
        intent.putExtra("access_token", ZWeexManager.getAccessToken())
        when (messageType) {
            PushMessageProcessor.noneCode -> {
                val util = NotificationUtil.getInstance(context)
                val builder = NotificationUtil.getInstance(util.getContext()).Builder()
                builder.setTicker2(content)
                builder.setContent(content)
                builder.setTitle(context.getString(R.string.app_name))
                builder.setSoundFile(soundType)
                builder.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                builder.show(intent)
            }
            PushMessageProcessor.primaryCode -> NotificationUtil.getInstance(context).vibrate2()
            PushMessageProcessor.secondaryCode -> {
                TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
                // NEW_TASK lets the activity start from a non-activity context, which the push
                // path may supply.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    companion object
}
