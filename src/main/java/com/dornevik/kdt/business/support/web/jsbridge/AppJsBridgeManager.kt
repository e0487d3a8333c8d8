/*
 * A bridge support type that only the class itself can construct; binding a web view and
 * registering a bridge call both return without doing anything.
 */
package com.dornevik.kdt.business.support.web.jsbridge

import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * JSBridge 管理
 */

open class AppJsBridgeManager private constructor() : IJsBridgeSupport {

    override fun bindWebView(webView: IWebViewHolder?) {
    }

    override fun registerJsBridgeCall(call: IJsBridgeCall?) {
    }
}
