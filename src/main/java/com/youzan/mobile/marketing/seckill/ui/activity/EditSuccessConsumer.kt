/*
 * Edit counterpart of the create success path. It hides progress, toasts a confirmation, tracks
 * edit_activity_success, tells refresh observers to reload and then finishes the detail screen.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.widget.Toast
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.seckill.entity.EditSecKillActivityResponse
import com.youzan.mobile.weexmodule.WeexModuleManager
import io.reactivex.functions.Consumer

internal class EditSuccessConsumer(private val activity: SecKillDetailActivity) : Consumer<EditSecKillActivityResponse> {

    override fun accept(u: EditSecKillActivityResponse) {
        activity.dismissProgress()
        Toast.makeText(activity, "编辑成功", Toast.LENGTH_SHORT).show()
        AnalyticsAPI.with(activity).eventId("edit_activity_success").eventName("编辑活动成功").pageType("MarketingSeckillDetail").eventType("click").track()
        //通知秒杀页面刷新
        WeexModuleManager.getInstance().getNotificationService("notification-seckill-page-refresh")?.notifyObservers(null)
        activity.finish()
    }
}
