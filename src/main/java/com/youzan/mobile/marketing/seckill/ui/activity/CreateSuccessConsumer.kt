/*
 * On a successful create response, it hides progress, confirms with a toast, tracks
 * create_activity_success, broadcasts a refresh notification and closes the detail screen. The
 * response body itself is never read.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.widget.Toast
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.seckill.entity.CreateSecKillActivityResponse
import com.youzan.mobile.weexmodule.WeexModuleManager
import io.reactivex.functions.Consumer

internal class CreateSuccessConsumer(private val activity: SecKillDetailActivity) : Consumer<CreateSecKillActivityResponse> {

    override fun accept(u: CreateSecKillActivityResponse) {
        activity.dismissProgress()
        Toast.makeText(activity, "创建成功", Toast.LENGTH_SHORT).show()
        AnalyticsAPI.with(activity).eventId("create_activity_success").eventName("创建活动成功").pageType("MarketingSeckillDetail").eventType("click").track()
        //通知秒杀页面刷新
        WeexModuleManager.getInstance().getNotificationService("notification-seckill-page-refresh")?.notifyObservers(null)
        // Closing comes last, after the refresh has been broadcast.
        activity.finish()
    }
}
