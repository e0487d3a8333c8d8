/*
 * Handles the "trade_delivery_cycle" page by passing the context and the provider's trade item,
 * which is null without a provider, to OrderAction.deliveryCycle; the order number is unused.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionDeliveryCycleCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_delivery_cycle"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        OrderAction.deliveryCycle(webView.context, dataProvider?.tradeItem)
    }
}
