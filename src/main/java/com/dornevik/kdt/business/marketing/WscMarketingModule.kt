/*
 * Registers the marketing module's four JavaScript bridge handlers with the web support service
 * when the module is created. This lets web pages reach the configMenu, gotoSearch, fenxiaoShare
 * and doAction calls.
 */
package com.dornevik.kdt.business.marketing

import android.support.annotation.Keep
import com.dornevik.kdt.business.marketing.jsbridge.JsConfigMenuCall
import com.dornevik.kdt.business.marketing.jsbridge.JsDoActionFenxiaoItemClickCall
import com.dornevik.kdt.business.marketing.jsbridge.JsFenxiaoSearchCall
import com.dornevik.kdt.business.marketing.jsbridge.JsFenxiaoShareCall
import com.dornevik.kdt.core.base.WscBaseModule
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport

@Keep
class WscMarketingModule : WscBaseModule(){
    override fun onCreate() {
        super.onCreate()

        // If no IWebSupport is available, the lookup yields null and no handler is registered.
        val webSupport = CoreSupport.getSupport(IWebSupport::class.java)
        webSupport?.let {
            it.registerJsBridgeCall(JsConfigMenuCall())
            it.registerJsBridgeCall(JsFenxiaoSearchCall())
            it.registerJsBridgeCall(JsFenxiaoShareCall())
            it.registerJsBridgeCall(JsDoActionFenxiaoItemClickCall())
        }
    }
}
