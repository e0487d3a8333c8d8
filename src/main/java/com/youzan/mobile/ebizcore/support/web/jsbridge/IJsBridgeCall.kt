/*
 * Handles one JS bridge method named by method(); onJsAction gets the web view holder and nullable
 * call data and returns a Boolean.
 */
package com.youzan.mobile.ebizcore.support.web.jsbridge

import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

interface IJsBridgeCall {
    /**
     * 方法名
     */
    fun method(): String

    fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean
}
