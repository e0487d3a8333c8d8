/*
 * Builds the intent opened when an issue's status changes: an in-app link limited to this app's
 * package, whose EXTRA_DATA extra holds the push params with a fixed page url added and wrapped
 * under a "params" key. messageType then picks the delivery. noneCode shows a notification with
 * that intent, primaryCode only vibrates, and secondaryCode adds tracking extras and starts the
 * activity directly; other values do nothing.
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

/**
 * 疑难杂症状态改变时候的推送
 */
class IssueStatusPushProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = "kdt.saas.detail.get"

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val weeKuri = "youzan://servicecenter/weex"
        val weexPath = "https://weex.shop.example/mobile/service-center-weex/xiaolv-connect.html"
        val extraData = "EXTRA_DATA"

        val mainIntent = Intent(Intent.ACTION_VIEW, Uri.parse(weeKuri))

        // Setting the package keeps the custom-scheme link from resolving to a handler in another
        // app.
        mainIntent.setPackage(context.packageName)

        // JSONObject(params) throws on text that is not a JSON object; the dispatcher passes an
        // object string, "{}" at least. put overwrites any url already present, so params
        // {"id":"7"} becomes EXTRA_DATA {"params":{"id":"7","url":weexPath}}.
        val paramJsonObject = JSONObject(params)
        paramJsonObject.put("url", weexPath)
        val resultJsonObject = JSONObject()
        resultJsonObject.put("params", paramJsonObject)
        mainIntent.putExtra(extraData, resultJsonObject.toString())

        if (messageType == PushMessageProcessor.noneCode) {
            val notificationUtil = NotificationUtil.getInstance(context)
            val builderWrapper = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
            builderWrapper.setContent(content)
            builderWrapper.setTicker2(content)
            builderWrapper.setTitle(context.getString(R.string.app_name))
            builderWrapper.setShowBadge(false)
            builderWrapper.setSoundFile(soundType)
            builderWrapper.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
            builderWrapper.show(mainIntent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            val notificationUtil = NotificationUtil.getInstance(context)
            notificationUtil.vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            TrackUtils.putTrackExtras(mainIntent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
            // Only this branch adds NEW_TASK, which starting an activity from a non-Activity
            // context requires.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mainIntent)
        }

    }
}
