package com.dornevik.kdt.medium.module.weex

import android.content.Context
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * Opens Weex pages (wsc://weex) and, for urls no Weex service has, web pages (wsc://webview).
 * The app supplies the [Delegate] for what only it knows (applications, roles).
 */
class WSCWeexUtils private constructor() {

    /**
     * What Weex pages ask of the app.
     */
    interface Delegate {
        /** Opens the application [appId] of the app market, titled [title]. */
        fun openApplication(context: Context?, title: String?, appId: String?)

        /** The staff roles of the current shop, as JSON text. */
        fun getSamRoleList(): String

        /** Whether the installed package [pkg] is the official app [appid]. */
        fun isValidOfficialApp(context: Context?, pkg: String?, appid: String?): Boolean
    }

    /**
     * A Weex page when a service has [url], else the web page.
     */
    fun jumpWeexOrH5(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) {
            return
        }
        if (WSCWeexManager.resolveServiceAppId(url) != null) {
            openWeexPage(context, url)
        } else {
            ZanURLRouter.from(context)
                    .setAction("android.intent.action.VIEW")
                    .url("wsc://webview?url=" + Uri.encode(url))
                    .navigate()
        }
    }

    companion object {

        @JvmStatic
        var delegate: Delegate? = null

        @JvmStatic
        val instance: WSCWeexUtils by lazy { WSCWeexUtils() }

        /**
         * Opens [url] in the Weex host, with [data] as the page's data.
         */
        @JvmStatic
        @JvmOverloads
        fun openWeexPage(context: Context?, url: String?, data: JSONObject? = null) {
            if (context == null || url.isNullOrEmpty()) {
                return
            }
            val router = ZanURLRouter.from(context)
                    .setAction("android.intent.action.VIEW")
                    .url("wsc://weex")
                    .putExtra("EXTRA_H5_URL", url)
            WSCWeexManager.resolveServiceAppId(url)?.let { router.putExtra("URI_TYPE", it) }
            if (data != null) {
                router.putExtra("EXTRA_DATA", data.toJSONString())
            }
            router.navigate()
        }
    }
}
