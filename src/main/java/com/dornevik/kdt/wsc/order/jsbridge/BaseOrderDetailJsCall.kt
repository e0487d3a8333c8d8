/*
 * Shared base for bridge handlers that all answer the same bridge method and differ only by the
 * payload's "page" value. onJsAction reads "page", and when it equals the subclass's actionPage it
 * reads "tid" as the order number. It then passes that, plus the hosting context cast to the data
 * provider (or null), to onOrderAction and returns true. On any other page it logs, records an
 * analytics click event and returns false.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.content.Context
import android.util.Log
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI

abstract class BaseOrderDetailJsCall : IJsBridgeCall {
    companion object {
        private const val TAG = "order_detail_jsbridge"
    }
    /**
     * Page value this handler claims; because the match uses ==, a null here would also match a
     * payload with no "page".
     */
    abstract fun actionPage(): String?

    override fun method(): String = "doAction-O"

    override fun onJsAction(webView: IWebViewHolder,
                            jsMethodData: IJsMethod?): Boolean {
        val page = jsMethodData?.getPayloadValue("page")
        return if (page == actionPage()) {
            val orderNo = jsMethodData?.getPayloadValue("tid")
            onOrderAction(webView, orderNo, webView.context as? IOrderJsActionDataProvider, jsMethodData)
            Log.e(TAG, "JsBridge doAction call, page is $page")
            true
        } else {
            Log.e(TAG, "No jsBridge doAction call")
            // A missing page is tracked as an empty string, and nothing is tracked when the holder
            // has no context.
            webView.context?.apply { trackJsBridgeCall(this, if (page != null) page else "") }
            false
        }
    }

    abstract fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?)

    /**
     * Sends one click event whose name embeds the page, so page "x" gives the name
     * "doAction?page=x".
     */
    private fun trackJsBridgeCall(context: Context, page: String) {
        AnalyticsAPI.Companion.with(context)
                .eventId("order_detail_js_bridge")
                .eventType("click")
                .properties(mapOf(
                        "name" to "doAction?page=$page",
                        "method" to  "doAction",
                        "page" to page
                )).track()
    }
}
