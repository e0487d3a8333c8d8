/*
 * When run, posts a SEND_GOODS RefreshOrderItemEvent for the JSON's order number, which
 * OrderListFragment handles by reloading that order.
 */
package com.dornevik.kdt.wsc.order.ui

import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import org.greenrobot.eventbus.EventBus

/**
 * 发货列表刷新Runnable
 * 用于发货单的局部刷新
 */
internal class SendGoodsRefreshRunnable(val orderJson: JSONObject) : Runnable {
    override fun run() {
        var orderNo: String? = null
        try {
            orderNo = orderJson.getString("orderNumber")
        } catch (e: Exception) {

        }

        // A missing or unreadable number is sent as an empty string.
        EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.SEND_GOODS.type, orderNo
                ?: ""))
    }

}
