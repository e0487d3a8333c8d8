package com.youzan.mobile.biz.common.weex

import android.app.Activity
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

/**
 * Weex module "GoodsMultiSkuNavigator": lets the goods Weex pages open another goods Weex page
 * and close the page that hosts them.
 */
class GoodsWeexNaviModule : WXModule() {

    /**
     * Opens another goods Weex page in the container with the given parameters.
     */
    @JSMethod(uiThread = true)
    fun push(url: String?, params: HashMap<String, Any>?) {
        GoodsWeexUtils.openWeexPage(mWXSDKInstance?.getContext(), url, params)
    }

    @JSMethod(uiThread = true)
    fun naviBack() {
        val context = mWXSDKInstance?.getContext()
        if (context is Activity) {
            context.finish()
        }
    }
}
