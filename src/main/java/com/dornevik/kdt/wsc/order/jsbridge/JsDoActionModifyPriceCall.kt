/*
 * Handles the web page's modify-price action: onOrderAction passes the web view's context and the
 * provider's trade item, which may be null, to OrderAction.orderModifyPrice, and actionPage
 * returns "trade_modify_price".
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionModifyPriceCall : BaseOrderDetailJsCall() {

    private val orderService by lazy {
    }

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?, dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        OrderAction.orderModifyPrice(webView.context, dataProvider?.tradeItem)
    }

    override fun actionPage(): String? {
        return "trade_modify_price"
    }
}
