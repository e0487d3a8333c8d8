/*
 * Handles the web page's print action for an order: with a context and a non-empty order number it
 * passes the number to getOrderDetailAndPrint on the configured data, otherwise it shows a toast
 * or stops.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionOrderPrintCall : BaseOrderDetailJsCall() {

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?, dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        val context = webView.context ?: return
        // A null or empty order number shows a toast asking the user to retry and stops before
        // printing.
        if (orderNo.isNullOrEmpty()) {
            OrderToastUtils.show(context, "订单号获取失败，请重试")
            return
        }
        // If no config data is set, nothing is printed and no toast is shown.
        OrderCenterConfig.instance.configData?.run {
            getOrderDetailAndPrint(context, orderNo)
        }
    }

    override fun actionPage(): String? {
        return "print"
    }
}
