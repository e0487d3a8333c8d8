/*
 * Turns an order notification into navigation: on the activity's UI thread it reads the order and
 * refund numbers and opens the refund detail page with the configured kdtId.
 */
package com.dornevik.kdt.wsc.order.ui

import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter
import com.youzan.mobile.weexmodule.service.NotificationObserver

/**
 * 订单通知观察者
 */
internal class OrderNotificationObserver(val activity: OrderListActivity) : NotificationObserver {
    override fun onEvent(json: JSONObject) {
        activity.runOnUiThread {
            // Any exception while reading fields or routing is caught and dropped, and the page is
            // then not opened.
            try {
                val orderNo = json.getString("orderNumber")
                val refundNumber = json.getString("refundOrderNumber")
                val itemID = json.getString("itemID")
                val kdtId = OrderCenterConfig.instance.configData?.getKdtId()
                OrderDetailRouter.gotoOrderRefundDetailPage(activity, orderNo, refundNumber, kdtId)
            } catch (e: Exception) {

            }
        }
    }

}
