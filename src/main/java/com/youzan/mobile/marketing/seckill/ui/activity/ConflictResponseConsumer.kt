/*
 * Handles the activity-conflict check result. It always hides progress first. Result type 1 goes
 * on to the real save, while any other type stops the save with a toast and a
 * create_activity_failed analytics event carrying the same text.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.widget.Toast
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.seckill.entity.CheckActivityConflictResponse
import io.reactivex.functions.Consumer

internal class ConflictResponseConsumer(private val activity: SecKillDetailActivity) : Consumer<CheckActivityConflictResponse> {

    override fun accept(res: CheckActivityConflictResponse) {
        activity.dismissProgress()
        // 结果类型 1：继续创建或编辑
        if (1 == res.response.conflictResultType) {
            // The screen's type decides the next call: 1 creates a new activity, and any other
            // value edits the existing one.
            if (activity.type == 1)
                activity.createActivity()
            else activity.editActivity()
        } else if (2 == res.response.conflictResultType) {
            Toast.makeText(activity, "商品冲突，请重新选择商品", Toast.LENGTH_SHORT).show()
            val error = HashMap<String, String>()
            error["error"] = "商品冲突，请重新选择商品"
            AnalyticsAPI.with(activity).eventId("create_activity_failed").eventName("创建秒杀活动失败").properties(error).pageType("MarketingSeckillDetail").eventType("click").track()
        } else {
            Toast.makeText(activity, "活动类型冲突，请重新选择商品", Toast.LENGTH_SHORT).show()
            val error = HashMap<String, String>()
            error["error"] = "活动类型冲突，请重新选择商品"
            AnalyticsAPI.with(activity).eventId("create_activity_failed").eventName("创建秒杀活动失败").properties(error).pageType("MarketingSeckillDetail").eventType("click").track()
        }
    }
}
