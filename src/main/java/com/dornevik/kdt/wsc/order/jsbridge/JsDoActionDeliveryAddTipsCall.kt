/*
 * Handles the "trade_delivery_add_tips" page by reading the delivery channel, third-party app id
 * and pack id from the payload and passing them with the order number to
 * OrderAction.getTipListForDelivery.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.support.v4.app.FragmentActivity
import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionDeliveryAddTipsCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_delivery_add_tips"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        //配送渠道
        val deliveryChannel = jsMethodData?.getPayloadValue("delivery_channel")
        //配送第三方appId
        val appId = jsMethodData?.getPayloadValue("app_id")
        //配送id
        val packId = jsMethodData?.getPayloadValue("pack_id")
        // The context is passed only when it is a FragmentActivity, otherwise null; all three
        // payload values are null when payload data is absent.
        OrderAction.getTipListForDelivery(webView.context as? FragmentActivity, orderNo, deliveryChannel, appId, packId)
    }
}
