/*
 * Handles a goods management push by opening the online goods list. process builds one list intent
 * carrying the push type and message text, then branches on messageType. noneCode posts an
 * unbadged notification titled with the app name, primaryCode only vibrates, secondaryCode adds
 * tracking extras and opens the list at once, and other values do nothing. params is only passed
 * to the tracking helper; none of its fields are read.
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

/**
 *  商品管理的消息处理器
 */

class GoodsManagePushProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = "goods_management_notice"

    override
    /**
     * 在这里处理推送内容
     */
    fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://goods/onlinelist"))
        // The key is spelled KEY_TPYE, the same spelling used by the delivery, education and
        // headline processors.
        intent.putExtra("KEY_TPYE", getProcessorName())
        intent.putExtra("KEY_MSG", content)
        // CLEAR_TOP closes whatever sits above an existing list screen in the task rather than
        // stacking a new copy. NEW_TASK allows the later start from a context that is not an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        if (messageType == PushMessageProcessor.noneCode) {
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
            // The tracking bundle goes on the intent only for the direct launch. The notification
            // path passes it through setTrackExtras instead.
            TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
            context.startActivity(intent)
        }
    }

}
