package com.dornevik.kdt.business.marketing.jsbridge

import android.content.Intent
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IFenxiao
import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.zanrouter.ZanURLRouter

class JsDoActionFenxiaoItemClickCall : IJsBridgeCall {

    override fun method(): String {
        return "doAction"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val data = jsMethodData?.getPayload() as? JsMethod
        data?.apply {
            // A missing action, or any action other than fenxiaoItemClick, falls through to return
            // false.
            val jsAction = params["action"]?.asString()
            if (jsAction != null) {
                when (jsAction) {
                    "fenxiaoItemClick" -> {
                        if (webView.context is IFenxiao) {
                            (webView.context as IFenxiao).doClick(params["url"]?.asString(), params["type"]?.asString())
                        } else {
                            // A null context skips navigation entirely, yet the call below still
                            // reports true even though nothing opens.
                            if (webView.context != null) {
                                ZanURLRouter.from(webView.context)
                                    .setAction(Intent.ACTION_VIEW)
                                    .putExtra("detailUrl", params["url"]?.asString())
                                    .setUri("wsc://fenxiao/marketing")
                                    .navigate()
                            }
                        }
                        return true
                    }
                }
            }
        }
        return false
    }
}
