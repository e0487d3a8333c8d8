/*
 * Turns a web push into an Android intent, then posts a notification, vibrates or opens the page
 * at once. process reads detail_url from the params JSON and picks a weex target or a webview
 * target by the kind of link. For a webview target, a remote config switch or a host whitelist
 * decides whether auth params are added. The same params may set the share flag before messageType
 * chooses the action.
 */
package com.dornevik.kdt.overview.push

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonParser
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.overview.R
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.PushType
import com.youzan.mobile.zanlog.Log
import org.json.JSONObject

class WebPushProcessor: PushMessageProcessor() {
    override fun getProcessorName(): String {
        return PushType.notificationWeb
    }

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType
        val jsonObject = JSONObject(params)
        // getString throws if params is not a JSON object or has no detail_url, so process stops
        // before anything is shown.
        val detailUrl = jsonObject.getString("detail_url")
        // Kdt links are tested first, so a link that passes both tests gets the extra URI_TYPE;
        // both weex branches always add auth params.
        val scanIntent = if (WSCWeexManager.isKdtUrl(detailUrl)) {
            val uri = Uri.Builder().scheme("wsc").authority("weex").build()
            Intent(Intent.ACTION_VIEW, uri).apply {
                putExtra("EXTRA_H5_URL", UrlUtils.addAuthParams(detailUrl))
                putExtra("URI_TYPE", "com.dornevik.kdt")
            }
        } else if (WSCWeexManager.isWscUrl(detailUrl)) {
            val uri = Uri.Builder().scheme("wsc").authority("weex").build()
            Intent(Intent.ACTION_VIEW, uri).apply { putExtra("EXTRA_H5_URL", UrlUtils.addAuthParams(detailUrl)) }
        } else {
            // 全局开关打开时所有链接拼上token，否则只给白名单内的链接拼上token
            val allEnable = ConfigCenter.getInstance().getBoolean("com.youzan.web.apns",
                    "apns_web_all_enable", true)
            Log.info("WebPushProcessor", "allAddTokenEnable: $allEnable")
            // The switch defaults to true when config holds no value, so every link gets auth
            // params unless the switch is turned off.
            val targetUrl = if (allEnable) {
                UrlUtils.addAuthParams(detailUrl)
            } else {
                val array = ConfigCenter.getInstance().getArray("com.youzan.web.apns", "apns_web_whiteList")
                // A missing array gives an empty list, and null entries become empty strings,
                // which the filter below skips.
                val whiteList = array?.let {
                    array.map { it.asString ?: "" }
                } ?: listOf()
                // A link with no host becomes an empty string, which matches no entry, so it gets
                // no token.
                val host = Uri.parse(detailUrl).host ?: ""
                val contains = whiteList.filter {
                    // an entry may be a bare host or a whole link; its host is compared
                    val allowed = Uri.parse(it).host ?: it
                    // Case-insensitive exact or subdomain match: host shop.example.com passes for
                    // entry example.com but not for ample.com, because the suffix must start with
                    // a dot.
                    !TextUtils.isEmpty(allowed) && (host.equals(allowed, true) || host.endsWith(".$allowed", true))
                }
                if (contains.isNotEmpty()) {
                    UrlUtils.addAuthParams(detailUrl)
                } else {
                    detailUrl
                }
            }
            Log.info("WebPushProcessor", "detailUrl: $detailUrl")
            val uri = Uri.Builder().scheme("wsc").authority("webview").appendQueryParameter("url", targetUrl).build()
            Intent(Intent.ACTION_VIEW, uri)
        }
        // If this second parse fails, elem is null and the share extra is left off.
        val elem = try {
            JsonParser().parse(params).asJsonObject
        } catch (ex: Exception) {
            null
        }
        // Only the key's presence counts, so has_share with any value, false included, turns
        // sharing on.
        if (elem?.has("has_share") == true) {
            // 分享功能开关
            scanIntent.putExtra("notify_has_share", true)
        }
        when (messageType) {
            PushMessageProcessor.noneCode -> {
                val notificationUtil = NotificationUtil.getInstance(context)
                val builder = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
                builder.setContent(content)
                builder.setTicker2(content)
                builder.setTitle(context.getString(R.string.app_name))
                builder.setShowBadge(false)
                builder.setSoundFile(soundType)
                builder.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                builder.show(scanIntent)
            }
            // Only vibrates; no notification is posted and nothing opens. Any messageType not
            // listed here does nothing.
            PushMessageProcessor.primaryCode -> NotificationUtil.getInstance(context).vibrate2()
            PushMessageProcessor.secondaryCode -> {
                //push启动页面 增加回流接口埋点
                TrackUtils.putTrackExtras(
                    scanIntent,
                    "track_extra",
                    NotificationTrackUtils.getNotifyBundle(params)
                )
                // Needed because context may not be an Activity, and starting an activity from
                // outside one without this flag throws.
                scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(scanIntent)
            }
        }
    }
}
