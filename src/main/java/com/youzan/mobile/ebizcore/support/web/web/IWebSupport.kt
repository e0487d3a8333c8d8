/*
 * The top-level web service contract: it hands out view and fragment holders and opens URLs plain,
 * with an Intent, with a user agent, or for a result from a Fragment. It accepts pluggable JS
 * bridge calls, a file chooser, an open-URL interceptor, and open and override rules. Through
 * IWebOpenInterceptor it also accepts URL replace rules.
 */
package com.youzan.mobile.ebizcore.support.web.web

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall

interface IWebSupport : IWebOpenInterceptor {
    fun getWebViewHolder(): IWebViewHolder

    fun getWebFragmentHolder(): IWebFragmentHolder

    fun init(context: Context?)

    fun openUrl(context: Context?, url: String?)

    fun openUrlWithIntent(context: Context?, url: String?, intent: Intent?)

    fun openUrlWithUserAgent(context: Context?, url: String?, userAgent: String?)

    fun openUrlForResult(fragment: Fragment?, url: String?, intent: Intent?, requestCode: Int)

    fun registerJsBridgeCall(iJsBridgeCall: IJsBridgeCall)

    fun setOpenWebPageCall(call: IOpenWebPageCall?)

    fun setFileChooser(fileChooser: IWebFileChooser?)

    fun setOpenUrlInterceptor(interceptor: IWebOpenUrlInterceptor?)

    fun addUrlOpenRule(rule: IWebUrlOpenRule?)

    fun addUrlOverrideRule(rule: IWebUrlOverrideRule?)

    /**
     * The callback set through setOpenWebPageCall; its three methods take the same arguments as
     * openUrl, openUrlWithIntent and openUrlForResult.
     */
    interface IOpenWebPageCall {
        fun onOpenWebPage(context: Context?, url: String?)

        fun onOpenWebPageWithIntent(context: Context?, url: String?, intent: Intent?)

        fun onOpenWebPageForResult(fragment: Fragment?, url: String?, intent: Intent?, requestCode: Int)
    }
}
