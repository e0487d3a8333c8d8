/*
 * Handles the "trade_contact_buyer" page by opening a conversation with the buyer through the
 * order config's gotoConversation. The buyer id, customer id and type, user type and buyer name
 * come from the provider's trade item, or from its refund trade item when there is no trade item.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionContactBuyerCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_contact_buyer"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        val tradeItem = dataProvider?.tradeItem
        val refundTradeItem = dataProvider?.refundTradeItem
        // The trade item wins when both exist; if neither exists, or the context or config data is
        // null, nothing happens.
        if (tradeItem != null) {
            val context = webView.context
            if (context != null) {
                OrderCenterConfig.instance.configData?.apply {
                    gotoConversation(context, tradeItem.buyerId, tradeItem.customerId,
                            tradeItem.customerType, tradeItem.userType, tradeItem.buyerName)
                }
            }
        } else if (refundTradeItem != null) {
            val context = webView.context
            if (context != null) {
                OrderCenterConfig.instance.configData?.apply {
                    gotoConversation(context, refundTradeItem.buyerId, refundTradeItem.customerId,
                            refundTradeItem.customerType, refundTradeItem.userType, refundTradeItem.buyerName)
                }
            }
        }
    }
}
