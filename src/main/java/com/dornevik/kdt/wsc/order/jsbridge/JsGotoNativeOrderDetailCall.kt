package com.dornevik.kdt.wsc.order.jsbridge

import android.net.Uri
import android.util.Log
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter
import com.dornevik.kdt.wsc.order.detail.WscRefundOrderDetailV2WebViewActivity
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * js跳转native 订单详情
 */
class JsGotoNativeOrderDetailCall : IJsBridgeCall {
    override fun method(): String {
        return "gotoNative-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val page = jsMethodData?.getPayloadValue("page")
        val url = jsMethodData?.getPayloadValue("data")
        // When the page, the URL or the host does not match, the method returns false and the call
        // stays unhandled.
        if ("wsc://order/detail" == page && !url.isNullOrEmpty() && webView.context is WscRefundOrderDetailV2WebViewActivity) {
            try {
                val uri = Uri.parse(url)
                val tradeNo = uri.getQueryParameter("order_no")
                val paramKdtId = uri.getQueryParameter("kdt_id")
                // A non-numeric kdt_id makes toLong throw, which the catch below logs. A missing
                // kdt_id falls back to the configured kdt id, which can itself be null.
                val kdtId = paramKdtId?.toLong() ?: OrderCenterConfig.instance.configData?.getKdtId()
                OrderDetailRouter.gotoOrderDetailPage(webView.context, tradeNo, kdtId)
            } catch (ex1: Exception) {
                Log.e("order_detail", "JsGotoNativeOrderDetailCall url 解析失败")
            }

            // A matched call returns true even when URL parsing failed.
            return true
        }
        return false
    }
}
