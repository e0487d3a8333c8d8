/*
 * Handles the web page's trade verify action by calling OrderAction.orderVerify with the web
 * view's context, ignoring the order number, data provider and JS data; actionPage returns
 * "trade_verify".
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionTradeVerifyCall : BaseOrderDetailJsCall() {

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?, dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        OrderAction.orderVerify(webView.context)
    }

    override fun actionPage(): String? {
        return "trade_verify"
    }
}
