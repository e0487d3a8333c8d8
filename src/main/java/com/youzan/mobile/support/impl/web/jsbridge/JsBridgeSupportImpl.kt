/*
 * Collects JS bridge handlers in two registries, one for public registrations and one for internal
 * ones, each keyed by the handler's class so that a class holds at most one instance. bindWebView
 * groups the handlers from both registries by method name and subscribes one listener per name on
 * the web view's bridge manager. When a call arrives, registered handlers are tried first and
 * internal ones after, and each group stops at the first handler that reports the call handled.
 * Method names ending in "-O" go through the compat subscriber, and that suffix is stripped from
 * the name given to the bridge.
 */
package com.youzan.mobile.support.impl.web.jsbridge

import com.youzan.jsbridge.method.JsMethod
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.jsbridge.subscriber.MethodSubscriber
import com.youzan.jsbridge.subscriber.MethodSubscriberCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.utils.JsGsonUtils
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.impl.web.utils.WebLog
import com.youzan.systemweb.YZBaseWebView

object JsBridgeSupportImpl : IJsBridgeSupport {

    /**
     * Keyed by class, so registering a second instance of the same class replaces the first.
     */
    private val registeredCalls: MutableMap<Class<out IJsBridgeCall>, IJsBridgeCall> = mutableMapOf()

    private val internalCalls: MutableMap<Class<out IJsBridgeCall>, IJsBridgeCall> = mutableMapOf()

    fun registerInternalCall(call: IJsBridgeCall?) {
        // Rejects names that are null or only whitespace, and unlike registerJsBridgeCall it logs
        // nothing.
        if (call?.method() == null || call.method().isEmpty() || call.method().isBlank()) {
            return
        }

        internalCalls[call::class.java] = call
    }

    override fun registerJsBridgeCall(call: IJsBridgeCall?) {
        if (call?.method() == null || call.method().isEmpty() || call.method().isBlank()) {
            WebLog.logError("js_bridge_support", "JsBridgeAction must not be null and has a valid method name.")

            return
        }

        registeredCalls[call::class.java] = call
    }

    override fun bindWebView(holder: IWebViewHolder?) {
        if (holder == null) {
            return
        }

        val webView = holder.webView ?: return

        // Only the two YZBaseWebView types expose a bridge manager, so any other view type leaves
        // the holder unbound.
        val jsBridgeManager = when (webView) {
            is YZBaseWebView -> webView.jsBridgeManager
            is com.youzan.x5web.YZBaseWebView -> webView.jsBridgeManager
            else -> null
        }

        if (jsBridgeManager == null) {
            return
        }

        // The grouping is a snapshot taken at bind time, so handlers registered after this call
        // are never subscribed on this web view.
        val callMap = mutableMapOf<String, MutableList<IJsBridgeCall>>()
        registeredCalls.values.forEach { call ->
            val method = call.method()

            if (!callMap.containsKey(method)) {
                callMap[method] = mutableListOf()
            }

            callMap[method]?.add(call)
        }

        internalCalls.values.forEach { call ->
            val method = call.method()
            if (!callMap.containsKey(method)) {
                callMap[method] = mutableListOf()
            }

            callMap[method]?.add(call)
        }

        for (entry in callMap.entries) {
            val calls = entry.value
            val method = entry.key

            // Method names ending in "-O" are bound through the compat subscriber
            if (method.endsWith("-O")) {
                val compatSubscriber = object : MethodSubscriberCompat {

                    override fun onCall(compat: JsMethodCompat?) {
                        compat ?: return

                        // Registered calls get the first chance, internal calls are tried afterwards
                        for (call in calls) {
                            // Membership is tested by class against internalCalls when the call
                            // arrives, so a class found there is skipped in this pass even if the
                            // instance came from registeredCalls.
                            if (internalCalls.containsKey(call::class.java)) {
                                continue
                            }

                            val handled = call.onJsAction(holder, JsMethodCompatWrapper(compat))
                            if (handled) {
                                WebLog.logDebug("wsc_web_support", "JsBridge call ${compat.name}")
                                break
                            }
                        }

                        // This internal pass runs even when a registered handler already handled
                        // the call, because the break above only ends the first loop.
                        for (call in calls) {
                            if (!internalCalls.containsKey(call::class.java)) {
                                continue
                            }

                            val handled = call.onJsAction(holder, JsMethodCompatWrapper(compat))
                            if (handled) {
                                WebLog.logDebug("wsc_web_support", "JsBridge call ${compat.name}")
                                break
                            }
                        }
                    }

                    override fun getMethodName(): String {
                        // For example, "share-O" is subscribed to the bridge as "share".
                        return method.substringBefore("-O")
                    }
                }

                jsBridgeManager.subscribe(compatSubscriber)
            } else {
                val subscriber = object : MethodSubscriber {

                    override fun onCall(method: JsMethod?) {
                        method ?: return

                        // Registered calls get the first chance, internal calls are tried afterwards
                        for (call in calls) {
                            if (internalCalls.containsKey(call::class.java)) {
                                continue
                            }

                            val handled = call.onJsAction(holder, JsMethodWrapper(method))
                            if (handled) {
                                WebLog.logDebug("wsc_web_support", "JsBridge call ${method.name}")
                                break
                            }
                        }

                        for (call in calls) {
                            if (!internalCalls.containsKey(call::class.java)) {
                                continue
                            }

                            val handled = call.onJsAction(holder, JsMethodWrapper(method))
                            if (handled) {
                                WebLog.logDebug("wsc_web_support", "JsBridge call ${method.name}")
                                break
                            }
                        }
                    }

                    override fun getMethodName(): String {
                        // substringBefore returns the whole name when "-O" is absent, which is
                        // always the case in this branch unless the text appears mid-name.
                        return method.substringBefore("-O")
                    }
                }

                jsBridgeManager.subscribe(subscriber)
            }
        }
    }

    /**
     * Adapts a compat bridge call to IJsMethod, and getPayload hands back the wrapped
     * JsMethodCompat itself.
     */
    private class JsMethodCompatWrapper(private val jsMethod: JsMethodCompat) : IJsMethod {

        override fun getPayload(): Any? {
            return jsMethod
        }

        override fun getPayloadValue(key: String?): String? {
            if (key == null) {
                return null
            }

            // The raw params string is parsed again on every lookup. A key holding an array or
            // object returns its JSON text, and a scalar goes through getStringValue with null as
            // the default. For example, with {"a":[1,2],"b":"x"}, key "a" returns "[1,2]" and key
            // "b" goes to getStringValue.
            val jsonObject = JsGsonUtils.parseJsonObject(jsMethod.params)
            return if (jsonObject != null && jsonObject.has(key)
                    && (!jsonObject[key].isJsonArray && !jsonObject[key].isJsonObject).not()) {

                jsonObject[key].toString()
            } else {
                JsGsonUtils.getStringValue(jsonObject, key, null)
            }
        }
    }

    private class JsMethodWrapper(private val jsMethod: JsMethod) : IJsMethod {

        override fun getPayload(): Any? {
            return jsMethod
        }

        override fun getPayloadValue(key: String?): String? {
            return if (key != null) {
                // Reads straight from jsMethod.params without reparsing, and a missing key gives
                // null through the safe call.
                return jsMethod.params[key]?.asString()
            } else {
                null
            }
        }
    }
}
