/*
 * Times the stages of a web page load for each URL and reports them. startTracking creates a
 * tracker keyed by URL in a shared map, and trackRendering injects JavaScript whose listeners call
 * prompt with "yz_prefs_action:..." messages. handleJsPrompt sends those messages, and
 * "yz_prefs_first_screen:<millis>" messages, to the tracker found by the holder's originUrl.
 * finishTracking records the finish time, logs and sends the report, then drops the tracker. Most
 * stages store the gap since the previous recorded stage, so the numbers depend on the order of
 * the calls.
 */
package com.youzan.mobile.support.impl.web.utils

import android.content.Context
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.impl.web.YzWebContainer

class WebPerformanceAnalytics {
    internal companion object {
        /**
         * Holds one tracker per URL from startTracking until finishTracking or clearAll; for a URL
         * never started, every other call does nothing.
         */
        private val trackers = linkedMapOf<String, WebTracker>()

        /**
         * Returns the map itself, not a copy, so changes made by callers affect all tracking.
         */
        fun getTrackers(): MutableMap<String, WebTracker> {
            return trackers
        }

        fun recordObjectCreated(url: String) {
            getTrackers()[url]?.onWebViewCreated()
        }

        /**
         * start tracking
         */
        fun startTracking(url: String) {
            // A second start for the same URL is ignored, so the first start time stays until that
            // URL is finished.
            if (!getTrackers().containsKey(url)) {
                val track = DefaultWebTrack()
                track.markStart()
                getTrackers()[url] = track
            }
        }

        /**
         * finish tracking
         */
        fun finishTracking(url: String) {
            // The finish callback is recorded before report so its gap appears in the output;
            // removing the entry afterwards lets a later start for this URL begin fresh.
            if (getTrackers().containsKey(url)) {
                getTrackers()[url]?.onFinishCallback()
                getTrackers()[url]?.report()
                getTrackers().remove(url)
            }
        }

        fun clearAll() {
            getTrackers().clear()
        }

        /**
         * track render
         */
        fun trackRendering(webView: IWebViewHolder) {
            injectDomCreatedScript(webView)
            injectPageLoadedScript(webView)
            injectDomLoadedScript(webView)
            // onBlank is stamped when the scripts are queued, not when they run.
            getTrackers()[webView.originUrl]?.onBlank()
        }

        private fun injectDomCreatedScript(holder: IWebViewHolder) {
            WebLog.logDebug("Performance", "loadDOMCrateJS")
            // This text must match the prefix and keys that handleJsPrompt checks for.
            holder.loadUrl("javascript:window.addEventListener('DOMContentLoaded', function() {prompt('yz_prefs_action:dom_created');});")
        }

        private fun injectPageLoadedScript(holder: IWebViewHolder) {
            WebLog.logDebug("Performance", "loadPageOnLoadJS")
            holder.loadUrl("javascript:window.addEventListener('load', function() {prompt('yz_prefs_action:page_loaded');});")
        }

        private fun injectDomLoadedScript(holder: IWebViewHolder) {
            WebLog.logDebug("Performance", "loadDOMLoadedJS")
            // With a null context this script is skipped without any error.
            holder.context?.let {
                // The asset's source is placed before the listener, so first_screen has to be
                // defined by that asset.
                holder.loadUrl("javascript:"
                        + readPerformanceScript(it) + "\n" +
                        "window.addEventListener('DOMContentLoaded', function() {first_screen();});")
            }
        }

        /**
         *
         * @param webView
         * @param message
         * @return Boolean Whether to handle message or not
         */
        fun handleJsPrompt(webView: IWebViewHolder, message: String?): Boolean {
            WebLog.logDebug("Performance", "onJsPrompt(), meessage is ${message ?: ""}")
            if (!message.isNullOrEmpty()) {
                // For example, "yz_prefs_action:dom_created" splits into two parts and calls
                // onDomCreated; "a:b:c" gives three parts and ends in false.
                val splits = message.split(":")
                if (splits.size == 2 && splits[0] == "yz_prefs_action") {
                    when (splits[1].trim()) {
                        "dom_created" -> {
                            getTrackers()[webView.originUrl]?.onDomCreated()
                            return true
                        }
                        "page_loaded" -> {
                            getTrackers()[webView.originUrl]?.onPageLoaded()
                            return true
                        }
                    }
                    // A known prefix with an unknown action is not handled.
                    return false
                }
                if (splits.size == 2 && splits[0] == "yz_prefs_first_screen") {
                    // A non-numeric value is left for other handlers.
                    val timestamp = splits[1].trim().toLongOrNull() ?: return false
                    // For example, " 1200" is trimmed to 1200. The result is true even when no
                    // tracker exists for the URL.
                    getTrackers()[webView.originUrl]?.onFirstScreen(timestamp)
                    return true
                }
            }
            return false
        }

        private fun readPerformanceScript(context: Context): String {
            // Reads the whole asset on each call; AssetManager.open throws if the file is absent,
            // and use closes the reader.
            return context.assets.open("web_performance_analytics_min.js")
                    .bufferedReader().use { it.readText() }
        }
    }

    internal interface WebTracker {
        /**
         * Invoke when WebView Object created
         */
        fun onWebViewCreated()

        /**
         * Invoke on first screen loaded
         */
        fun onFirstScreen(timestamp: Long)

        /**
         * invoke on web view blanked
         */
        fun onBlank()
        /**
         * Invoke on page loaded
         */
        fun onPageLoaded()
        /**
         *
         * Invoke on WebClient onloaded
         */
        fun onFinishCallback()
        /**
         * Invoke on page dom created
         */
        fun onDomCreated()
        /**
         * Report the tracking
         */
        fun report()

    }

    /**
     * Each stage field stays -1 until it is recorded, and each stage is recorded only once.
     * Example: markStart at 1000 and onBlank at 1300 give blankMs 300; onDomCreated at 1500 then
     * gives 200.
     */
    internal class DefaultWebTrack : WebTracker {
        private var objectCreatedMs = -1L
        private var blankMs = -1L
        private var domCreatedMs = -1L
        private var firstScreenMs = -1L
        private var loadedMs  = -1L
        private var finishCallbackMs = -1L
        private var startTime = -1L
        private var renderEndTime = -1L
        private var lastTimestamp = -1L

        override fun onWebViewCreated() {
            if (objectCreatedMs < 0L) {
                val now = System.currentTimeMillis()
                // If this runs before markStart, lastTimestamp is still -1, so the value becomes
                // now + 1.
                objectCreatedMs = now - lastTimestamp
                lastTimestamp = now
            }
        }

        override fun onFirstScreen(timestamp: Long) {
            if (firstScreenMs < 0L) {
                val now = System.currentTimeMillis()
                // Unlike the other stages, this is measured from the timestamp the caller passes:
                // now 5000 and timestamp 4200 give 800.
                firstScreenMs = now - timestamp
                lastTimestamp = now
            }
        }

        override fun onBlank() {
            if (blankMs < 0L) {
                val now = System.currentTimeMillis()
                blankMs = now - lastTimestamp
                lastTimestamp = now
            }
        }

        override fun onPageLoaded() {
            if (loadedMs < 0L) {
                val now = System.currentTimeMillis()
                loadedMs = now - lastTimestamp
                lastTimestamp = now
                // Only this stage sets renderEndTime, which report uses for the total; without it,
                // the total is -1 minus startTime.
                renderEndTime = now
            }
        }

        override fun onFinishCallback() {
            if (finishCallbackMs < 0L) {
                val now = System.currentTimeMillis()
                finishCallbackMs = now - lastTimestamp
                lastTimestamp = now
            }

        }


        override fun onDomCreated() {
            if (domCreatedMs < 0L) {
                val now = System.currentTimeMillis()
                domCreatedMs = now - lastTimestamp
                lastTimestamp = now
            }
        }

        /**
         * Log output appears only while WebLog is enabled, but the analytics event is sent
         * regardless if a tracker exists. The total time is not in the event, and unreached stages
         * are sent as "-1".
         */
        override fun report() {
            WebLog.logErrorMessage("---------------Web 渲染统计---------------\n")
            WebLog.logErrorMessage("+ 渲染开始\n")
            WebLog.logErrorMessage("+ WebView 对象创建时间：${objectCreatedMs}ms\n")
            WebLog.logErrorMessage("+ Web白屏时间：${blankMs}ms\n")
            WebLog.logErrorMessage("+ Web DOM树创建完成时间：${domCreatedMs}ms\n")
            WebLog.logErrorMessage("+ 首屏渲染完成时间：${firstScreenMs}ms\n")
            WebLog.logErrorMessage("+ 前端渲染完成时间：${loadedMs}ms\n")
            WebLog.logErrorMessage("+ WebView页面完成回调时间：${finishCallbackMs}ms\n")
            WebLog.logErrorMessage("+ 整体渲染耗时：${renderEndTime - startTime}ms\n")
            WebLog.logErrorMessage("-----------------------------------------\n")
            YzWebContainer.getAnalyticsTrack()?.track(
                    "yz_web_container_web_pref",
                    mapOf(
                            "web_object_created" to "$objectCreatedMs",
                            "web_blank" to "$blankMs",
                            "web_dom_created" to "$domCreatedMs",
                            "web_first_screen" to "$firstScreenMs",
                            "web_loaded" to "$loadedMs",
                            "web_finish_callback" to "$finishCallbackMs"
                    )
            )

        }

        /**
         * startTracking calls this right after construction; it sets the baseline from which the
         * first recorded stage is measured.
         */
        fun markStart() {
            if (startTime < 0L) {
                startTime = System.currentTimeMillis()
                lastTimestamp = startTime
            }
        }
    }
}
