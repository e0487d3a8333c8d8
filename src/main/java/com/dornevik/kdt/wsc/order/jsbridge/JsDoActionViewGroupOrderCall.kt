/*
 * Binds the action page "trade_view_group_orders" to a handler that passes the web view's context
 * and the data provider's trade item to OrderAction.showGroupOrders.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * 查看拼团
 */
class JsDoActionViewGroupOrderCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? {
        return "trade_view_group_orders"
    }

    override fun onOrderAction(
        webView: IWebViewHolder,
        orderNo: String?,
        dataProvider: IOrderJsActionDataProvider?,
        jsMethodData: IJsMethod?
    ) {
        // The trade item is passed on as null when no data provider is given.
        OrderAction.showGroupOrders(webView.context, dataProvider?.tradeItem)
    }
}
