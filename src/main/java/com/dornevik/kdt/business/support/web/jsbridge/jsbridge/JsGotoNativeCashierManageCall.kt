package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.content.Intent
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils
import com.youzan.mobile.zanrouter.ZanURLRouter

class JsGotoNativeCashierManageCall : IJsBridgeCall{
    override fun method(): String = "gotoNative-O"

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val methodData = jsMethodData?.payload as? JsMethodCompat?: return false
        val params = methodData.params
        val json = JsGsonUtils.parseJsonObject(params)
        val page = JsGsonUtils.getString(json,"page","")
        if ("cashier_manage" != page) return false
        webView.context?.let {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target Activity
            // forward instead of stacking a new one.
            ZanURLRouter.from(it)
                    .action(Intent.ACTION_VIEW)
                    .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .url("wsc://cashier/cashdesk")
                    .navigate()
        }
        // True is returned even when the context is null and no navigation happens.
        return true
    }
}
