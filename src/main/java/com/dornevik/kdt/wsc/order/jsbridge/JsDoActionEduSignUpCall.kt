/*
 * Handles the "edu_sign_up" page by routing to a fixed sign-up page URL through the edu Weex
 * route, with the order number sent as "preOrderNo". When the order config reports a main chain
 * shop, a toast is shown instead and nothing is routed.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import com.alibaba.fastjson.JSON
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.zanrouter.ZanURLRouter

class JsDoActionEduSignUpCall : BaseOrderDetailJsCall() {

    override fun onOrderAction(
            webView: IWebViewHolder,
            orderNo: String?,
            dataProvider: IOrderJsActionDataProvider?,
            jsMethodData: IJsMethod?
    ) {
        // Without a context there is nothing to toast or route from, so the call ends here.
        val context = webView.context ?: return
        val config = OrderCenterConfig.instance.configData
        // Missing config data does not block the sign-up; only a config that reports a main chain
        // shop does.
        if (config != null && config.isMainChainShop()){
            OrderToastUtils.show(context, context.getString(R.string.wsc_order_edu_main_chain_cannot_operator_this_action))
            return
        }
        // A null order number becomes an empty string, and the url and preOrderNo pair is nested
        // under a "params" key before being serialized into EXTRA_DATA.
        val urlParams = mapOf("url" to "https://weex.shop.example/weex/education-weex/sign-up.html", "preOrderNo" to (orderNo ?: ""))
        val params = mapOf("params" to urlParams)
        ZanURLRouter.from(context)
                .uri("youzan://edu/weex")
                .extra("EXTRA_DATA", JSON.toJSONString(params))
                .navigate()
    }

    override fun actionPage(): String? = "edu_sign_up"
}
