package com.dornevik.kdt.wsc.order.jsbridge

import android.content.Context
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * 跳转至native线上退款单详情
 */
class JsGotoNativeRefundOrderDetailCall : IJsBridgeCall {
    override fun method(): String {
        return "gotoNative-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val page = jsMethodData?.getPayloadValue("page")
        return if ("wsc://refund/detail" == page) {
            //将线上退款单详情转到Native页
            val refundOrderUrl = jsMethodData?.getPayloadValue("data")
            gotoRefundUrl(webView.context, refundOrderUrl)

            //跟踪JSBridge调用
            webView.context?.let { trackJsBridgeCall(it, page) }
            // Returns true once the page matches, even if navigation was skipped for a missing URL
            // or context.
            true
        } else {
            false
        }
    }

    private fun gotoRefundUrl(context: Context?, url: String?) {
        if (url == null || context == null) {
            return
        }
        ZanURLRouter.from(context)
                .action("android.intent.action.VIEW")
                .putExtra("refund_order_url", url)
                .url("wsc://order/refunddetail")
                .navigate()
    }

    private fun trackJsBridgeCall(context: Context, page: String?) {
        AnalyticsAPI.with(context)
                .eventId("order_detail_js_bridge")
                .eventType("click")
                .properties(mapOf("name" to "gotoNative?page=$page", "method" to "gotoNative", "page" to page))
                .track()
    }
}
