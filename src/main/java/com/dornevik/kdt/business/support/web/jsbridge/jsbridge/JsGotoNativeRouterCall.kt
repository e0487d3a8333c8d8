package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.wsc.order.detail.WscRefundOrderDetailV2WebViewActivity
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 *   comment：web端跳转页面的通用的js桥
 */
class JsGotoNativeRouterCall : IJsBridgeCall {

    override fun method(): String {
        return "gotoNative-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        (jsMethodData?.payload as? JsMethodCompat)?.let { script ->
            val jsonObject = JsGsonUtils.parseJsonObject(script.params)
            val page = JsGsonUtils.getString(jsonObject, "page", "")
            // If "page" is missing it defaults to "", which fails this check and falls through to
            // false, as does any non-wsc scheme.
            if (page.isNotEmpty() && page.startsWith("wsc://")) {
                webView.context?.let {
                    val data = JsGsonUtils.getString(jsonObject, "data", "")
                    val builder = ZanURLRouter.from(it).withAction("android.intent.action.VIEW").withUrl(page)
                    if (page == "wsc://order/detail") {
                        // 当前已在售后详情页时拦截跳转
                        if (it is WscRefundOrderDetailV2WebViewActivity) {
                            // Returning false reports the call as unhandled, and nothing is
                            // navigated.
                            return false
                        }
                        // 添加access token
                        val newData = if (data.contains("access_token")) data else UrlUtils.urlAddAccessTokenAndAccessTokenType(data)
                        builder.putExtra("webview_link_url", newData)
                    } else {
                        builder.putExtra("data", data)
                    }
                    builder.navigate()
                }
                // Returns true once the page is accepted, even when the context is null and no
                // navigation happened.
                return true
            }
        }
        return false
    }

}
