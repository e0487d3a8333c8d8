/*
 * Handles the "trade_cancel_order" page by passing the context and the provider's trade item,
 * which is null when the context is not a provider, to OrderAction.cancelOrder; the order number
 * is unused.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionCancelOrderCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_cancel_order"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        OrderAction.cancelOrder(webView.context, dataProvider?.tradeItem)
    }
}
