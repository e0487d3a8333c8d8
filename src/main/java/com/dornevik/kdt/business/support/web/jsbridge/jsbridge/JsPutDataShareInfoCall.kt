/*
 * Handles "putData-O" calls whose JSON params carry datatype "commonShareInfo". It asks the host
 * context, if it implements ICommonShareInfo, to apply the common share info. Any other datatype,
 * or a payload that is not JsMethodCompat, returns false.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.ICommonShareInfo
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

/**
 *   comment：web端通知页面设置通用分享信息的js桥
 */
class JsPutDataShareInfoCall : IJsBridgeCall {

    override fun method(): String {
        return "putData-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        (jsMethodData?.payload as? JsMethodCompat)?.let { script ->
            val jsonObject = JsGsonUtils.parseJsonObject(script.params)
            // A missing datatype defaults to "" and so never matches.
            val page = JsGsonUtils.getString(jsonObject, "datatype", "")
            if (page == "commonShareInfo") {
                webView.context?.let {
                    (it as? ICommonShareInfo)?.commonShareInfo()
                }
                // Returns true once the datatype matches, whether or not the context implements
                // ICommonShareInfo.
                return true
            }
        }
        return false
    }

}
