/*
 * Handles the push for goods that failed review by opening the goods review page in the in-app
 * container at tab index 3. process builds a container intent whose EXTRA_DATA wraps the page
 * address and tab index under "params". It then branches on messageType: noneCode posts a
 * notification with the push's own title on the default channel, primaryCode only vibrates,
 * secondaryCode starts the page directly, and other values do nothing.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.notification.DefaultChannel
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.PushType
import org.json.JSONObject

class GoodsAuditNotPassedProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = PushType.goodsAuditNotPassed

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://skuweex/container"))
        intent.`package` = context.packageName
        val data = hashMapOf(
            "url" to "https://weex.shop.example/weex/MobileItemSDK-Weex/goods-review.html",
            "currentTabIndex" to 3
        )
        val jsonObject = JSONObject().apply {
            put("params", JsonUtils.toJsonObject(data))
        }
        // EXTRA_DATA holds the converted map nested under "params", serialized as a single string.
        intent.putExtra("EXTRA_DATA", jsonObject.toString())
        if (messageType == PushMessageProcessor.noneCode) {
            NotificationUtil.getInstance(context)
                .Builder()
                .setContent(content)
                .setTicker2(content)
                .setTitle(title)
                .setShowBadge(false)
                .setSoundFile(soundType)
                .setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                .run { setChannel(DefaultChannel()) }
                .show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            NotificationUtil.getInstance(context).vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            // NEW_TASK is added only for the direct start. Unlike the batch order and delivery
            // branches, no track_extra is attached to the intent here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
