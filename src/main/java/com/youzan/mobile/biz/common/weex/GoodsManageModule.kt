package com.youzan.mobile.biz.common.weex

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * Weex module "GoodsMultiSkuManager": the goods Weex pages read the parameters the native editor
 * shared with them and hand their results back through GoodsWeexUtils' callbacks.
 */
class GoodsManageModule : WXModule() {

    /** The parameters the editor shared with the page; an empty map when none were set. */
    @JSMethod(uiThread = false)
    fun getSharedParams(callback: JSCallback?) {
        callback?.invoke(GoodsWeexUtils.sharedParams ?: HashMap<String, Any>())
    }

    @JSMethod(uiThread = false)
    fun getGoodsParams(callback: JSCallback?) {
        callback?.invoke(GoodsWeexUtils.goodsParams ?: HashMap<String, Any>())
    }

    /** Stores the page's multi-SKU result and tells the editor that the SKUs were set. */
    @JSMethod(uiThread = true)
    fun setMultiSku(params: HashMap<String, Any>?) {
        GoodsWeexUtils.multiSkuParams = params
        GoodsWeexUtils.multiSkuCallback?.onSkuSet()
    }

    /** Hands a named result of the page to the editor. */
    @JSMethod(uiThread = true)
    fun setData(key: String?, data: HashMap<String, Any>?) {
        if (key == null || data == null) {
            return
        }
        GoodsWeexUtils.setDataCallback?.onDataSet(key, data)
    }
}
