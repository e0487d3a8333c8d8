/*
 * Holds one process-wide router dispatcher, created only when application, clientId and appKey are
 * all non-null. Until then canDispatch returns false and resolveUrl returns null. initialize first
 * registers a ConfigCenter module under appKey, then builds a DefaultRouterDispatcher for that
 * same key. logger and urlDispatch are plain settable slots.
 */
package com.youzan.mobile.router.dispatch

import android.app.Application
import com.youzan.mobile.config.ConfigCenter

class ZanRouterDispatchAPI {

    companion object {

        /**
         * Null until initialize succeeds. Every query below goes through it.
         */
        private var dispatcher: IRouterDispatcher? = null

        var logger: RouterDispatchLogger? = null

        @JvmStatic
        fun initialize(application: Application?, version: String?, channel: String?, deviceId: String?, clientId: String?, appKey: String?) {
            application?.let {
                clientId?.let {
                    appKey?.let {
                        val conf = ConfigCenter.init(application)
                        // A null version falls back to "1.2.1", and null channel or deviceId fall
                        // back to an empty string; both go with each fetch as the module's params.
                        conf.registerModule(appKey, version
                                ?: "1.2.1", "", clientId, "", hashMapOf<String, Any>("channel" to (channel
                                ?: ""), "deviceId" to (deviceId ?: "")))
                        // A repeated call replaces any earlier dispatcher.
                        dispatcher = DefaultRouterDispatcher(appKey)
                    }
                }
            }
        }

        var urlDispatch: ShouldOverrideUrlDispatch? = null

        @JvmStatic
        fun canDispatch(url: String?): Boolean {
            // True only when a dispatcher exists and findRule returns a rule for url.
            return dispatcher?.findRule(url) != null
        }

        @JvmStatic
        fun resolveUrl(url: String?): String? {
            return dispatcher?.dispatchUrl(url)
        }

        @JvmStatic
        fun registerLogger(logger: RouterDispatchLogger?) {
            // A null logger is ignored, so an earlier registration is kept. registerUrlDispatch,
            // by contrast, accepts null and clears its slot.
            if (logger != null) {
                this.logger = logger
            }
        }

        @JvmStatic
        fun registerUrlDispatch(dispatch: ShouldOverrideUrlDispatch?) {
            urlDispatch = dispatch
        }
    }
}
