/*
 * Handles the "trade_delivery_cancel" page by reading the delivery channel, pack id and delivery
 * state code from the payload and passing them, with the order number and context, to
 * OrderAction.cancelCallCityDelivery.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionDeliveryCancelCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_delivery_cancel"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        //配送渠道
        val deliveryChannel = jsMethodData?.getPayloadValue("delivery_channel")
        //配送id
        val packId = jsMethodData?.getPayloadValue("pack_id")
        //配送单状态
        val deliveryState = jsMethodData?.getPayloadValue("delivery_state_code")
        // The call is made even when payload data is absent, in which case all three values are
        // null.
        OrderAction.cancelCallCityDelivery(webView.context, orderNo, deliveryChannel, packId, deliveryState)
    }
}
