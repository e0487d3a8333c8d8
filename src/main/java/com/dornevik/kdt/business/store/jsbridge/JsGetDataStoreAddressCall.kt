package com.dornevik.kdt.business.store.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IBaiduMapStoreAddress
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

/**
 * The map page asks for the store address ("getData-O", datatype "baidu_map_store_address"); the
 * hosting screen answers through IBaiduMapStoreAddress.onGetData.
 */
class JsGetDataStoreAddressCall : IJsBridgeCall {

    override fun method(): String {
        return "getData-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.getPayload() as? JsMethodCompat ?: return false
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        // Other datatypes are left to further "getData-O" handlers.
        if (JsGsonUtils.getString(jsonParam, "datatype", "") == DATA_TYPE) {
            (webView.context as? IBaiduMapStoreAddress)?.onGetData()
            return true
        }
        return false
    }

    companion object {
        const val DATA_TYPE = "baidu_map_store_address"
    }
}
