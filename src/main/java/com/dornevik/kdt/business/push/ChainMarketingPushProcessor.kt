/*
 * Handles a marketing approval push by opening an approval detail page in the app's own web
 * container. process copies the raw push params into a JSON payload, together with the current
 * shop role, shop id and admin id, and puts it on the intent. It then branches on messageType:
 * noneCode posts a notification titled with the app name, primaryCode only vibrates, and
 * secondaryCode starts the page directly. Other values do nothing. Shop and account values are
 * read when the push arrives, so they reflect whichever shop is current at that moment.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.dornevik.kdt.R
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import org.json.JSONObject

class ChainMarketingPushProcessor : PushMessageProcessor() {

    companion object {
        /**
         * These are the values sent as shopType: the master value when the shop is role one, and
         * the branch value otherwise.
         */
        private const val SHOP_TYPE_MASTER = "0"
        private const val SHOP_TYPE_BRANCH = "2"
        private const val APP_TYPE = 20
    }

    override fun getProcessorName(): String = "//marketing/approvalDetail"

    override fun process(pushParam: PushParam) {
        Log.i("ChainMarketing", "ChainMarketingPushProcessor onMessage")
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://weex"))
        // Limiting the intent to this package means only this app can resolve the custom scheme.
        intent.`package` = context.packageName
        intent.putExtra("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/approval-detail.html")
        intent.putExtra("URI_TYPE", "com.dornevik.kdt")
        // params must be JSON object text; otherwise the org.json constructor throws JSONException
        // here and nothing is shown.
        val paramsJson = JSONObject(params)
        val jsonObject = JSONObject()
        jsonObject.put("requestParams", paramsJson)
        jsonObject.put("appType", APP_TYPE)
        // shopType is "0" when ShopManager.isShopRoleOne() is true and "2" in every other case.
        jsonObject.put("shopType", if (ShopManager.isShopRoleOne()) SHOP_TYPE_MASTER else SHOP_TYPE_BRANCH)
        jsonObject.put("kdtId", ShopManager.getKdtId())
        jsonObject.put("userId", AccountsManager.getAdminId())
        // The extra is one string shaped like {"requestParams":{...push
        // params...},"appType":20,"shopType":"0","kdtId":...,"userId":...}.
        intent.putExtra("EXTRA_DATA", jsonObject.toString())
        if (messageType == PushMessageProcessor.noneCode) {
            // The title comes from the app name resource, so pushParam.title plays no part in what
            // is shown.
            NotificationUtil.getInstance(context)
                    .Builder()
                    .setContent(content)
                    .setTicker2(content)
                    .setTitle(context.getString(R.string.app_name))
                    .setShowBadge(false)
                    .setSoundFile(soundType)
                    .setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                    .show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            NotificationUtil.getInstance(context).vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
            // NEW_TASK is added only on this branch, where the activity is started straight from
            // the context; the notification path hands over the intent without any flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
