/*
 * Handles the "trade_change_logistics" page by routing through the URL router to a fixed
 * delivery-modification page. The order number and the payload's "delivery" value go into a JSON
 * data extra. Two more extras go with it: a flag saying whether the order config treats that page
 * URL as a Weex page, and the URL itself under the H5 URL key.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_DATA
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_H5_URL
import com.dornevik.kdt.wsc.order.constant.WEEX_URI_TYPE
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.zanrouter.ZanURLRouter

class JsDoActionChangeLogisticsCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_change_logistics"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        val context = webView.context
        // Without a context or payload data nothing is routed.
        if (context != null && jsMethodData != null) {
            val deliveryNo = jsMethodData.getPayloadValue("delivery")
            // Null when the config data is missing, and that null is what goes into the type
            // extra.
            val isWeexUrl = OrderCenterConfig.instance.configData?.isWeexPage("https://weex.shop.example/mobile/ebiz-weex/modify-delivery.html")

            ZanURLRouter.from(context)
                    .action(Intent.ACTION_VIEW)
                    .extra(WEEX_EXTRA_DATA, JSON.toJSONString(JSONObject().also {
                        // Either value may be null here, since neither the order number nor the
                        // "delivery" payload value is checked.
                        it["orderNumber"] = orderNo
                        it["deliveryList"] = deliveryNo
                    }))
                    .extra(WEEX_URI_TYPE, isWeexUrl)
                    .extra(WEEX_EXTRA_H5_URL, "https://weex.shop.example/mobile/ebiz-weex/modify-delivery.html")
                    .uri("wsc://weex")
                    .navigate()
        }
    }
}
