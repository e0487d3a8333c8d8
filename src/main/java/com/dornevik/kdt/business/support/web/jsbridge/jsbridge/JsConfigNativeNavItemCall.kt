/*
 * Handles the bridge method "configNative-O" by parsing the JsMethodCompat params string with
 * GsonUtils into ParamsConfigNative. It then walks the configs and sends the first one of type
 * "nav_item_right" to the hosting IConfigNative context as a reload, share or redirect. Redirects
 * go through onPageRedirect, which also reports whether "access_token" is among the required keys.
 * The nested classes mirror the JSON in the header comment through their SerializedName keys.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.support.web.jsbridge.utils.GsonUtils
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigNative
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 *
 * json
 * {
 * "configs": [
 * {
 * "type": "nav_item_right",
 * "title": "编辑",
 * "action": "page_reload"
 * },
 * {
 * "type": "nav_item_right",
 * "title": "分享",
 * "action": "page_share"
 * },
 * {
 * "type": "nav_item_right",
 * "title": "帮助",
 * "action": "page_redirect",
 * "action_parameters": {
 * "detail_url": "http://help.com",
 * "required_keys": ["access_token"]
 * }
 * }
 * ]
 * }
 */

@Keep

class JsConfigNativeNavItemCall : IJsBridgeCall {

    /**
     * The name lives in the companion so it can be read without an instance, and method() returns
     * it from there.
     */
    companion object {
        const val method = "configNative-O"
    }

    private val CONFIG_TYPE_NAV_ITEM_RIGHT = "nav_item_right"

    private val CONFIG_ACTION_PAGE_RELOAD = "page_reload"
    private val CONFIG_ACTION_PAGE_SHARE = "page_share"
    private val CONFIG_ACTION_PAGE_REDIRECT = "page_redirect"

    /**
     * Matched against required_keys, and a match sets the last pageRedirect argument to true.
     */
    val KEY_ACCESS_TOKEN = "access_token" //获取当前token

    private val TYPE = "type"
    private val TITLE = "title"
    private val ICON = "icon"
    private val STYLE = "style"
    private val PARAMETERS = "parameters"

    override fun method() = JsConfigNativeNavItemCall.method

    /**
     * Does nothing when action_parameters is absent; otherwise it forwards detail_url, the title
     * and a flag that is true only when required_keys exists and contains "access_token", e.g.
     * ["access_token"] gives true and a missing list gives false. The cast relies on the caller
     * having checked the context type.
     */
    private fun onPageRedirect(context: Context, config: ParamsConfigNative.Config) {
        config.actionParameters?.apply {
            (context as IConfigNative).pageRedirect(
                    config.actionParameters.detailUrl,
                    config.title, config.actionParameters.requiredKeys?.contains(KEY_ACCESS_TOKEN) == true)
        }
    }

    /**
     * Returns true only when a JsMethodCompat payload holds a nav_item_right config with one of
     * the three known actions and the context implements IConfigNative; a null or other payload, a
     * null parse result or null configs all fall through to false.
     */
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodCompat = jsMethodData?.payload as? JsMethodCompat
        jsMethodCompat?.apply {
            val params = jsMethodCompat.params
            // A null result is tolerated by the safe call below and leads to false.
            val paramsConfigNative = GsonUtils.fromJson(params, ParamsConfigNative::class.java)
            paramsConfigNative?.apply {
                configs?.let {
                    for (config in it) {
                        // TextUtils.equals tolerates a null type. When the host lacks
                        // IConfigNative, every config fails this test and the loop ends with
                        // false.
                        if (TextUtils.equals(config.type, CONFIG_TYPE_NAV_ITEM_RIGHT)
                                && webView.context is IConfigNative) {

                            if (config.action == CONFIG_ACTION_PAGE_RELOAD) {
                                (webView.context as IConfigNative).pageReload(config.title)
                                return true
                            } else if (config.action == CONFIG_ACTION_PAGE_SHARE) {
                                (webView.context as IConfigNative).pageShare(config.title, config.iconUrl)
                                return true
                            } else if (config.action == CONFIG_ACTION_PAGE_REDIRECT) {
                                // The !! holds because the IConfigNative check above is false for
                                // a null context.
                                onPageRedirect(webView.context!!, config)
                                return true
                            }
                            // only the first matching right nav item is handled
                            return false

                        }
                    }
                }
            }
        }
        return false
    }

    @Keep
    private class ParamsConfigNative {

        var configs: List<Config>? = null

        class Config {

            /**
             * These vals start as null and are set by Gson through reflection, so each is non-null
             * only when the JSON carries its key.
             */
            @SerializedName("type")
            val type: String? = null

            @SerializedName("title")
            val title: String? = null

            @SerializedName("action")
            val action: String? = null

            /**
             * Passed to pageShare as the icon; the header sample has no icon_url, so there it
             * arrives as null.
             */
            @SerializedName("icon_url")
            val iconUrl: String? = null

            @SerializedName("action_parameters")
            val actionParameters: ActionParameters? = null

            class ActionParameters {

                @SerializedName("detail_url")
                val detailUrl: String? = null

                @SerializedName("required_keys")
                val requiredKeys: List<String>? = null
            }
        }
    }
}
