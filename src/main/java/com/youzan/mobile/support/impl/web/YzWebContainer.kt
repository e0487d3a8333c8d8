/*
 * Keeps process-wide web container settings in a companion object: a user agent string, default
 * and debug flags, a name-keyed map of global callbacks and an optional analytics tracker. All of
 * it is static, so every caller reads and writes the same values; setUserAgent only forwards to
 * setUserAgent2, and initX5WebView hands off to X5WebViewHolder.initX5.
 */
package com.youzan.mobile.support.impl.web

import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.impl.web.web.x5.X5WebViewHolder

class YzWebContainer {

    interface WebAnalyticsTrack {

        fun track(name: String?, params: Map<String, String>?)
    }

    interface WebGlobalCallback {

        fun onWebViewReady(holder: IWebViewHolder)
    }

    companion object {

        private var userAgent: String? = null

        private var defaultEnabled = true

        private var debugEnabled = false

        /**
         * Keyed by the name passed to registerCallback, so a second registration under the same
         * name replaces the first.
         */
        private val webCallbacks: MutableMap<String, WebGlobalCallback> = mutableMapOf()

        private var analyticsTrack: WebAnalyticsTrack? = null

        fun getAnalyticsTrack(): WebAnalyticsTrack? {

            return analyticsTrack
        }

        internal fun getWebCallbacks(): MutableMap<String, WebGlobalCallback> {

            return webCallbacks
        }

        fun getUserAgent(): String? {

            return userAgent
        }

        fun isDefaultEnabled(): Boolean {
            return defaultEnabled
        }

        fun isDebugEnabled(): Boolean {

            return debugEnabled
        }

        @JvmStatic
        fun initX5WebView() {
            X5WebViewHolder.initX5()
        }

        @JvmStatic
        fun setUserAgent(userAgent: String?) {
            setUserAgent2(userAgent)
        }

        fun setUserAgent2(userAgent: String?) {
            YzWebContainer.userAgent = userAgent
        }

        @JvmStatic
        fun registerCallback(name: String?, callback: WebGlobalCallback?) {
            // Null or empty names are dropped silently, as is a null callback below, so passing
            // null never removes an entry.
            if (name.isNullOrEmpty()) {
                return
            }

            if (callback != null) {
                getWebCallbacks()[name] = callback
            }
        }

        /**
         * Runs the block only while debugEnabled is true; a null block does nothing either way.
         */
        internal fun runIfDebugEnabled(function: (() -> Unit)?) {

            if (isDebugEnabled()) {
                function?.invoke()
            }
        }
    }
}
