/*
 * Bridge handler for "gotoNative-O" calls whose page is appLogin. It reads the data string from
 * the JSON params, then makes two router navigations from the web view's context. A call with any
 * other page, or a payload that is not JsMethodCompat, returns false.
 */
package com.dornevik.kdt.business.trade.jsbridge

import android.content.Context
import android.content.Intent

import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils
import com.youzan.mobile.zanrouter.ZanURLRouter

/*
 * show order list on the seller's feedback todo tab, then open the requested page
 */
class JsGotoNativeFeedbackCall: IJsBridgeCall {

    /**
     * REORDER_TO_FRONT asks that an already running target activity be brought forward rather than
     * stacked again. The two extras pick the feedback spanner and its seller to-do tab.
     */
    private fun openFeedbackTodoList(context:Context) {
        ZanURLRouter.from(context).action(Intent.ACTION_VIEW).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .extra("keySpannerSelection", "FEEDBACK")
                .extra("keyTabSelection", "FEEDBACK_SELLER_TODO")
                .url("wsc://trade/order/list").navigate()
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val payload = jsMethodData?.payload
        if (payload is JsMethodCompat) {
            val params = payload.params
            val jsonObject = JsGsonUtils.parseJsonObject(params)
            val page = JsGsonUtils.getString(jsonObject, "page", "")
            if ("appLogin" == page) {
                val data = JsGsonUtils.getString(jsonObject, "data", "")
                val context = webView.context
                if (context != null) {
                    // Order matters here: the list opens first, so the next navigation sits on top
                    // of it. That navigation targets the page value itself and carries data as the
                    // "data" extra.
                    openFeedbackTodoList(context)
                    ZanURLRouter.from(webView.context).action(Intent.ACTION_VIEW).url(page)
                            .extra("data",data).navigate()
                }
                // True is returned for appLogin even when the context is null and nothing is
                // opened.
                return true
            }
        }
        return false
    }

    override fun method(): String = "gotoNative-O"

}
