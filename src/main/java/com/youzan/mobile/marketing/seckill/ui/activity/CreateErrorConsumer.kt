/*
 * Failure handler for activity creation. It hides progress and, when the throwable has a message,
 * toasts it and records it as the error property of a create_activity_failed analytics event.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.widget.Toast
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import io.reactivex.functions.Consumer

internal class CreateErrorConsumer(private val activity: SecKillDetailActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        activity.dismissProgress()
        // A null message skips both the toast and the tracking.
        t.message?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
            val error = HashMap<String, String>()
            error["error"] = it
            AnalyticsAPI.with(activity).eventId("create_activity_failed").eventName("创建秒杀活动失败").properties(error).pageType("MarketingSeckillDetail").eventType("click").track()
        }
    }
}
