/*
 * Handles the "trade_delivery_recall" page by reading the pack id from the payload and passing it,
 * the order number and the context to OrderAction.doReCallDelivery. The pack id is null when no
 * payload data arrives, and the call is still made.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionDeliveryRecallCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_delivery_recall"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        //配送id
        val packId = jsMethodData?.getPayloadValue("pack_id")

        OrderAction.doReCallDelivery(webView.context, orderNo, packId)
    }
}
