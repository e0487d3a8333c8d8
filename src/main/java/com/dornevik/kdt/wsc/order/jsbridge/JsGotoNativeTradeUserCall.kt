/*
 * Opens the native customer detail screen when a "gotoNative-O" call carries page "trade_user_v2",
 * then tracks the call in analytics. Buyer fields come from the hosting context when it is an
 * IOrderJsActionDataProvider: first from its trade item, then from its refund trade item.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.content.Context
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI

/**
 * 跳转native买家页面
 */
class JsGotoNativeTradeUserCall : IJsBridgeCall {

    override fun method(): String {
        return "gotoNative-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val page = jsMethodData?.getPayloadValue("page")
        // Any other page returns false. A matching page returns true even when the context is null
        // or supplies no item.
        return if ("trade_user_v2" == page) {
            webView.context?.let {
                (webView.context as? IOrderJsActionDataProvider)?.tradeItem?.let { tradeItem ->
                    OrderCenterConfig.instance.configData?.goToCustomerDetail(
                        it,
                        tradeItem.buyerId,
                        tradeItem.customerId,
                        tradeItem.customerType,
                        tradeItem.userType,
                        tradeItem.buyerName
                    )
                }
                //为了兼容线上退款单详情
                val refundTradeItem = (webView.context as? IOrderJsActionDataProvider)?.refundTradeItem
                // This check does not depend on the trade item branch above, so when both items
                // exist goToCustomerDetail is called once for each.
                if (refundTradeItem != null && webView.context != null) {
                    OrderCenterConfig.instance.configData?.goToCustomerDetail(
                        it,
                        refundTradeItem.buyerId,
                        refundTradeItem.customerId,
                        refundTradeItem.customerType,
                        refundTradeItem.userType,
                        refundTradeItem.buyerName
                    )
                }
                // Tracking runs whenever the context is non-null, whether or not a customer page
                // was opened.
                trackJsBridgeCall(it, page)
            }
            return true
        } else {
            false
        }
    }

    /**
     * Sends a click event under order_detail_js_bridge, with the page in both the name and page
     * properties.
     */
    private fun trackJsBridgeCall(context: Context, page: String?) {
        AnalyticsAPI.with(context)
            .eventId("order_detail_js_bridge")
            .eventType("click")
            .properties(mapOf("name" to "gotoNative?page=$page", "method" to "gotoNative", "page" to page))
            .track()
    }
}
