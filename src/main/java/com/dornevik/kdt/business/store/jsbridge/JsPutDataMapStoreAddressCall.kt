package com.dornevik.kdt.business.store.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IBaiduMapStoreAddress
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

/**
 * The map page hands back the address the merchant picked ("putData-O", datatype
 * "baidu_map_store_address"); the whole params JSON goes to IBaiduMapStoreAddress.onPutData.
 */
class JsPutDataMapStoreAddressCall : IJsBridgeCall {

    override fun method(): String {
        return "putData-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.getPayload() as? JsMethodCompat ?: return false
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        // Other datatypes (orderId, commonShareInfo...) are left to further "putData-O" handlers.
        if (JsGsonUtils.getString(jsonParam, "datatype", "") == JsGetDataStoreAddressCall.DATA_TYPE) {
            (webView.context as? IBaiduMapStoreAddress)?.onPutData(jsMethodMeta.params)
            return true
        }
        return false
    }
}
